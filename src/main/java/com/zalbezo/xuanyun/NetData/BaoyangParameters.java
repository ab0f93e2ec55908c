package com.zalbezo.xuanyun.NetData;

/** One parameter tab of an upkeep record (GET cms/upkeep/info/{id}): its title and its HTML. */
public class BaoyangParameters {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
