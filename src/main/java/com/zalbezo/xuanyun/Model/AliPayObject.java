/*
 * Mutable holder pairing a code string with a payment URL; it does no checking, and both fields
 * start as null.
 */
package com.zalbezo.xuanyun.Model;

public class AliPayObject {
    private String code;
    private String payUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
