package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

/** A picture of the home pager: its image address and the page a tap opens. */
@SuppressWarnings("serial")
public class PictureObj implements Serializable {
    private String url;
    private String linkurl;

    public String getUrl() {
        return url;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
