package com.zalbezo.xuanyun.NetData;

import java.util.ArrayList;

/** The car model a brand's PIN query covers (GET pin/query/model/{brandId}), with the fields its query asks for. */
public class PinCarModel {
    private String id;
    private String name;
    private ArrayList<PinField> fields;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PinField> getFields() {
        return fields;
    }
}
