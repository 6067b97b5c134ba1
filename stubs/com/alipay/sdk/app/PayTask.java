// Stand-in for the Alipay SDK's PayTask, because the billing service is not served here. Every
// payment answers unpaid (resultStatus 6001, cancelled by the user); only a test in this package
// can make it answer paid, through testOnlyAnswerPaid, which main code never sets.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * Test hook: package-private, set by test code alone.
     */
    static boolean testOnlyAnswerPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once with the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        if (testOnlyAnswerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
