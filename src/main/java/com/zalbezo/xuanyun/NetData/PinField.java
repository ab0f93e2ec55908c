package com.zalbezo.xuanyun.NetData;

/** One input of a PIN query form (PinCarModel.fields): its label and its length cap in bytes. */
public class PinField {
    private String name;
    private int max_length;

    public String getName() {
        return name;
    }

    public int getMax_length() {
        return max_length;
    }
}
