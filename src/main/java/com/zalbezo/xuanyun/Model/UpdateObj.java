/*
 * A serializable holder for the update-check reply, as read by the splash screen.
 */
package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UpdateObj implements Serializable {

    //更新地址
    private String updateurl;
    //是否提示更新1 更新
    private String isupdate;
    //是否强制更新 1 强推
    private String isqzgx;
    //软件描述
    private String descr;
    //版本号
    private String versioncode;

    public String getUpdateurl() {
        return updateurl;
    }
    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    /**
     * The splash screen treats only "1" as offering an optional update.
     */
    public String getIsupdate() {
        return isupdate;
    }
    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    /**
     * Only "1" makes the update forced, with a single button and no cancel. This is checked before
     * getIsupdate.
     */
    public String getIsqzgx() {
        return isqzgx;
    }
    public void setIsqzgx(String isqzgx) {
        this.isqzgx = isqzgx;
    }
    public String getDescr() {
        return descr;
    }
    public void setDescr(String descr) {
        this.descr = descr;
    }
    /**
     * The string is shown as-is in the update dialog text.
     */
    public String getVersioncode() {
        return versioncode;
    }
    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }
}
