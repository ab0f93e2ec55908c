package com.zalbezo.xuanyun.NetData;

/** The profile part of an account (GET account, field userInfo): avatar path, filing state and names. */
public class UserInfo {
    private String avatar;
    /** 0 not filed, 1 basic data given, 2 ID images uploaded, 3 company data given, 4 waiting for review, above 4 filed */
    private int verifyStatus;
    private String realName;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public String getRealName() {
        return realName;
    }

    public String getNickname() {
        return nickname;
    }
}
