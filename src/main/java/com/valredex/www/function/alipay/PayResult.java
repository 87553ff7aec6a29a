/*
 * Copies two entries out of the SDK's result map once, at construction; a key missing from the map
 * leaves its field null.
 */
package com.valredex.www.function.alipay;

import java.util.Map;

/**
 * The result map that the Alipay SDK's payV2 returns, read by key.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * The status code, e.g. "9000" for a successful payment.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
