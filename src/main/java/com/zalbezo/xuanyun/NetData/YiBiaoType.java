package com.zalbezo.xuanyun.NetData;

/** A help type of GET demand/category/parent/{n}. */
public class YiBiaoType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
