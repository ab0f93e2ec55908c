/*
 * Holds a login answer: an access token and an account id, both read-only, and toString prints
 * both.
 */
package com.zalbezo.xuanyun.NetData;

public class UserLogin {
    private String access_token;
    private String id;

    public String getAccess_token() {
        return access_token;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "UserLogin{access_token='" + access_token + "', id='" + id + "'}";
    }
}
