/*
 * Holds two text fields, status and qr, and no numeric code.
 */
package com.valredex.www.data;

public class LqAlipay {
    private String status;
    private String qr;

    public String getStatus() {
        return status;
    }

    public String getQr() {
        return qr;
    }
}
