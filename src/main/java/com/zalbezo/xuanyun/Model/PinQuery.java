package com.zalbezo.xuanyun.Model;

/** A PIN query order (POST pin/query, GET pin/query/order/{orderId}): the PIN once it is found, else null. */
public class PinQuery {
    private String orderId;
    private String pin;

    public String getOrderId() {
        return orderId;
    }

    public String getPin() {
        return pin;
    }
}
