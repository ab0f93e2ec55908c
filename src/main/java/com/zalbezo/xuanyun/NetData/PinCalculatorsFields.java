package com.zalbezo.xuanyun.NetData;

/** One input of a brand's PIN calculator (GET pin/calculator/{brandId}): its label and its length cap in bytes. */
public class PinCalculatorsFields {
    private String name;
    private int max_length;

    public String getName() {
        return name;
    }

    public int getMax_length() {
        return max_length;
    }
}
