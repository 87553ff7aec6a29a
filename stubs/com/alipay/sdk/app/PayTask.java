// Stand-in for the Alipay PayTask: the payment service is not rebuilt, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Status answered when the payment did not happen (the user cancelled). */
    private static final String UNPAID = "6001";

    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    /**
     * FOR TESTS ONLY: makes the following payV2 answers carry this resultStatus (e.g. "9000" paid).
     * Null restores the default unpaid answer. Nothing in the app calls this.
     */
    public static void answerForTest(String resultStatus) {
        testStatus = resultStatus;
    }

    /** Answers at once with resultStatus, result and memo; unpaid unless a test asked otherwise. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike the real SDK, orderInfo and showLoading are ignored, and nothing is sent or
        // shown.
        String status = testStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : UNPAID);
        result.put("result", "");
        result.put("memo", status != null ? "" : "Payment cancelled: no payment service in this build");
        return result;
    }
}
