/*
 * Holds one user's filing as plain text fields: contact and company data plus the addresses of
 * three uploaded photos. There are only getters and no constructor taking values, so the fields
 * can be filled only by deserialization or reflection.
 */
package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

/** The user's filing as sent: contact data and the addresses of the three photos. */
@SuppressWarnings("serial")
public class UserBeiAnObj implements Serializable {
    private String recordexplain;
    private String linkman;
    private String companyname;
    private String mail;
    private String qq;
    private String mobile;
    private String address;
    /**
     * Kept as text like every field here, so no digits-only format is enforced and the number
     * stays exactly as it was given.
     */
    private String businessidentnumber;
    private String wechatnumber;
    /**
     * The three photo fields hold addresses of images that were already uploaded, not the image
     * data itself.
     */
    private String businesslicurl;
    private String idcardfronturl;
    private String idcardreverseurl;

    public String getRecordexplain() {
        return recordexplain;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getMail() {
        return mail;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessidentnumber() {
        return businessidentnumber;
    }

    public String getWechatnumber() {
        return wechatnumber;
    }

    public String getBusinesslicurl() {
        return businesslicurl;
    }

    public String getIdcardfronturl() {
        return idcardfronturl;
    }

    public String getIdcardreverseurl() {
        return idcardreverseurl;
    }
}
