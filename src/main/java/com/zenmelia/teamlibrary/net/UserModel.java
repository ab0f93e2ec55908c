package com.zenmelia.teamlibrary.net;

import java.io.Serializable;

/** The signed-in user as the server describes it; the token identifies the user to the server. */
@SuppressWarnings("serial")
public class UserModel implements Serializable {
    private String token;
    private String nickname;
    /** balance */
    private String account;
    /** "0" visitor, "1" member */
    private String ismember;
    /** end of membership, yyyy-MM-dd HH:mm:ss */
    private String finishtime;
    /** filing: "0" or "" none, "1" pending, "2" approved, "3" rejected, "4" expired */
    private String recordstatus;
    private String recordexplain;
    private String recordenddate;
    private String remarks;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    public String getIsmember() {
        return ismember;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public String getRecordexplain() {
        return recordexplain;
    }

    public String getRecordenddate() {
        return recordenddate;
    }

    public String getRemarks() {
        return remarks;
    }
}
