package com.zalbezo.xuanyun.NetData;

/** One fund-log entry: when (ms), what (action RECHARGE, INCOME, REFUND, CONSUME, PAYMENT, GIVE, OTHER), how much of which currency, the balance after it. */
public class LoggerFundContent {
    private Long time;
    private String sub;
    private String obj;
    private String curr;
    private String amount;
    private String flow;
    private String action;
    private String balance;
    private String channel;
    private String remarks;

    public Long getTime() {
        return time;
    }

    public String getSub() {
        return sub;
    }

    public String getObj() {
        return obj;
    }

    public String getCurr() {
        return curr;
    }

    public String getAmount() {
        return amount;
    }

    public String getFlow() {
        return flow;
    }

    public String getAction() {
        return action;
    }

    public String getBalance() {
        return balance;
    }

    public String getChannel() {
        return channel;
    }

    public String getRemarks() {
        return remarks;
    }
}
