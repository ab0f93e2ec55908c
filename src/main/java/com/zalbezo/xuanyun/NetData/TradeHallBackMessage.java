package com.zalbezo.xuanyun.NetData;

/** The answer to a posted help request (POST demand): its id and status. */
public class TradeHallBackMessage {
    private int id;
    private int status;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
