/*
 * Holds a reply with a numeric code, two texts (info and desc) and no payload.
 */
package com.valredex.www.data;

public class CommonData {
    private int code;
    private String info;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getDesc() {
        return desc;
    }
}
