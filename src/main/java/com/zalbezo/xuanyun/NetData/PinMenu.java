package com.zalbezo.xuanyun.NetData;

/** A brand of GET pin/menu; type 1 brands calculate the PIN, the others query it. */
public class PinMenu {
    private String id;
    private String name;
    private String initial;
    private int logoIndex;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PinMenu{id='" + id + "', name='" + name + "', initial='" + initial + "', logoIndex=" + logoIndex
                + ", type=" + type + "}";
    }
}
