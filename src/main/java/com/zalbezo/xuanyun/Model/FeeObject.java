package com.zalbezo.xuanyun.Model;

/** The mobile-activation deposit (GET account/mobile/activate/fee): the amount as text and a message. */
public class FeeObject {
    private String amount;
    private String message;

    public String getAmount() {
        return amount;
    }

    public String getMessage() {
        return message;
    }
}
