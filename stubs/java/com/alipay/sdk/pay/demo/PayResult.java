/* Stand-in for the Alipay demo class PayResult (package com.alipay.sdk.pay.demo, in no served SDK): only the members this app calls. */
package com.alipay.sdk.pay.demo;

import java.util.Map;

/**
 * Reads a payment result map: the keys "resultStatus", "result" and "memo".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
