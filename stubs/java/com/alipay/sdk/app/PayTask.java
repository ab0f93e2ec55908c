/*
 * Billing stand-in for the Alipay SDK's PayTask (package com.alipay.sdk.app): no payment is made. Every
 * order is answered as not paid (resultStatus 6001, the "cancelled" code), in the result-map shape the
 * app's PayResult reads.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Called off the main thread, as the SDK requires; answers at once. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "未支付");
        result.put("result", "支付未完成（计费替身：未付款）");
        return result;
    }
}
