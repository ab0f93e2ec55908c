package com.zalbezo.xuanyun.NetData;

/** The state of a help request after an action on it (POST demand/action: agree or retry). Times are epoch ms. */
public class DemandAction {
    private int id;
    private Long acceptTime;
    private Long statusExpireTime;
    private int status;
    private int amount;
    private String statusName;
    private String acceptDescription;

    public int getId() {
        return id;
    }

    public Long getAcceptTime() {
        return acceptTime;
    }

    public Long getStatusExpireTime() {
        return statusExpireTime;
    }

    public int getStatus() {
        return status;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getAcceptDescription() {
        return acceptDescription;
    }
}
