package com.zenmelia.teamlibrary.net;

/** One answer of the protocol: the request code it answers, the parsed result and the server's message. */
public class BaseModel {
    private String request_code;
    private Object result;
    private String msg;
    /** the kind of failure the server reports ("1" sign in first, ...); null when it gives none */
    private String msgtype;
    private String error;

    public String getRequest_code() {
        return request_code;
    }

    public void setRequest_code(String request_code) {
        this.request_code = request_code;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
