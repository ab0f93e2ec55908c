/*
 * Holds the address of one picture shown full screen; url is the only state, read and written
 * through its accessors.
 */
package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

/** A picture shown full screen. */
@SuppressWarnings("serial")
public class BigPicObj implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
