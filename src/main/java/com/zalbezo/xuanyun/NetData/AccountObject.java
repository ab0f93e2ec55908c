/*
 * Mutable holder for one account record: each value has a private field and a getter-setter pair,
 * with no logic beyond assignment. It holds a UserAsset and a UserInfo by reference, so changes
 * made through getUserAsset or getUserInfo show in this object. Fields never set keep Java
 * defaults: null for strings and nested objects, 0 for numbers and false for flags.
 */
package com.zalbezo.xuanyun.NetData;

public class AccountObject {
    private String id;
    /**
     * Strings such as this are stored exactly as given, with no trimming or format check.
     */
    private String username;
    private String cellphone;
    /**
     * created, ukeyActivateTime and lastSignTime are long, so values beyond int range fit; the
     * class gives them no unit.
     */
    private long created;
    /**
     * The setter stores the object passed, and the getter returns that same instance, which may be
     * null.
     */
    private UserAsset userAsset;
    private UserInfo userInfo;
    private String ukeyNumber;
    private long ukeyActivateTime;
    /**
     * This code and the status, userType and mobileVersion codes are stored as given, with no
     * range check; an unset one reads 0, the same as a real 0.
     */
    private int ukeyVersion;
    /**
     * Boolean getters use the is prefix, as in isUkeyActivated and isEnabled; an unset flag reads
     * false.
     */
    private boolean ukeyActivated;
    private boolean mobileActivated;
    private int status;
    private long lastSignTime;
    private int userType;
    private boolean enabled;
    private boolean accountNonLocked;
    private int mobileVersion;
    private boolean mobileEnabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public UserAsset getUserAsset() {
        return userAsset;
    }

    public void setUserAsset(UserAsset userAsset) {
        this.userAsset = userAsset;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUkeyNumber() {
        return ukeyNumber;
    }

    public void setUkeyNumber(String ukeyNumber) {
        this.ukeyNumber = ukeyNumber;
    }

    public long getUkeyActivateTime() {
        return ukeyActivateTime;
    }

    public void setUkeyActivateTime(long ukeyActivateTime) {
        this.ukeyActivateTime = ukeyActivateTime;
    }

    public int getUkeyVersion() {
        return ukeyVersion;
    }

    public void setUkeyVersion(int ukeyVersion) {
        this.ukeyVersion = ukeyVersion;
    }

    public boolean isUkeyActivated() {
        return ukeyActivated;
    }

    public void setUkeyActivated(boolean ukeyActivated) {
        this.ukeyActivated = ukeyActivated;
    }

    public boolean isMobileActivated() {
        return mobileActivated;
    }

    public void setMobileActivated(boolean mobileActivated) {
        this.mobileActivated = mobileActivated;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLastSignTime() {
        return lastSignTime;
    }

    public void setLastSignTime(long lastSignTime) {
        this.lastSignTime = lastSignTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAccountNonLocked() {
        return accountNonLocked;
    }

    public void setAccountNonLocked(boolean accountNonLocked) {
        this.accountNonLocked = accountNonLocked;
    }

    public int getMobileVersion() {
        return mobileVersion;
    }

    public void setMobileVersion(int mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public void setMobileEnabled(boolean mobileEnabled) {
        this.mobileEnabled = mobileEnabled;
    }
}
