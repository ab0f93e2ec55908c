/*
 * Mutable holder for a user's identity and profile record, made of strings, int codes and
 * verification flags, each with a plain getter and setter. The class does no parsing or checking:
 * values are stored as given, and unset ones keep Java defaults.
 */
package com.zalbezo.xuanyun.NetData;

public class RecordObject {
    private String id;
    private String realName;
    private String nickname;
    /**
     * Kept as a String, so leading zeros or letters in the number survive exactly as given.
     */
    private String credentialNumber;
    /**
     * The image fields, like the avatar and business-licence fields below, are plain strings; the
     * class neither loads nor checks what they refer to.
     */
    private String credentialFrontImage;
    private String credentialBackImage;
    private String credentialTakeImage;
    private String avatar;
    private String businessLicenseImage;
    private String companyName;
    private String companyCode;
    /**
     * gender, credentialType and verifyStatus are int codes with no mapping here; an unset one
     * reads 0, which can't be told apart from a stored 0.
     */
    private int gender;
    private int credentialType;
    /**
     * Unset flags read false, so a missing value looks the same as an explicit false.
     */
    private boolean emailVerified;
    private boolean cellphoneVerified;
    private int verifyStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCredentialNumber() {
        return credentialNumber;
    }

    public void setCredentialNumber(String credentialNumber) {
        this.credentialNumber = credentialNumber;
    }

    public String getCredentialFrontImage() {
        return credentialFrontImage;
    }

    public void setCredentialFrontImage(String credentialFrontImage) {
        this.credentialFrontImage = credentialFrontImage;
    }

    public String getCredentialBackImage() {
        return credentialBackImage;
    }

    public void setCredentialBackImage(String credentialBackImage) {
        this.credentialBackImage = credentialBackImage;
    }

    public String getCredentialTakeImage() {
        return credentialTakeImage;
    }

    public void setCredentialTakeImage(String credentialTakeImage) {
        this.credentialTakeImage = credentialTakeImage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBusinessLicenseImage() {
        return businessLicenseImage;
    }

    public void setBusinessLicenseImage(String businessLicenseImage) {
        this.businessLicenseImage = businessLicenseImage;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(int credentialType) {
        this.credentialType = credentialType;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isCellphoneVerified() {
        return cellphoneVerified;
    }

    public void setCellphoneVerified(boolean cellphoneVerified) {
        this.cellphoneVerified = cellphoneVerified;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
