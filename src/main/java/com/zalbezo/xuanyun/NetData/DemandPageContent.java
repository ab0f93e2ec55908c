package com.zalbezo.xuanyun.NetData;

/** One help request of a DemandPage: title, VIN, when it was made (ms), its state and group. */
public class DemandPageContent {
    private String title;
    private String vin;
    private Long created;
    private String statusName;
    private String groupName;

    public String getTitle() {
        return title;
    }

    public String getVin() {
        return vin;
    }

    public Long getCreated() {
        return created;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getGroupName() {
        return groupName;
    }
}
