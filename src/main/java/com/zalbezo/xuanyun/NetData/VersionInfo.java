/*
 * Describes one app release: its numeric code and its name, where to download it, whether it is
 * forced or enabled, and when it was enabled. Every field is read-only.
 */
package com.zalbezo.xuanyun.NetData;

/** A released version of the app (GET version/latest, and the list the about screen reads). */
public class VersionInfo {
    private String appId;
    /**
     * code is numeric, so releases can be ordered by it; name is free text.
     */
    private int code;
    private String name;
    private String downloadUrl;
    private int downloadCount;
    private String description;
    private boolean forcible;
    private boolean enabled;
    /**
     * A boxed Double, so it is null when absent, and unboxing it then throws NullPointerException.
     */
    private Double enableTime;

    public String getAppId() {
        return appId;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForcible() {
        return forcible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Double getEnableTime() {
        return enableTime;
    }
}
