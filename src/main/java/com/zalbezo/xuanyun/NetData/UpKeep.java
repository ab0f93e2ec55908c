/*
 * Wrapper around a list of UpKeepContent items.
 */
package com.zalbezo.xuanyun.NetData;

import java.util.ArrayList;

public class UpKeep {
    /**
     * Starts as an empty list, so getContent returns a list before any set. The getter hands out
     * this same list, so a caller's changes edit it in place.
     */
    private ArrayList<UpKeepContent> content = new ArrayList<UpKeepContent>();

    public ArrayList<UpKeepContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<UpKeepContent> content) {
        this.content = content;
    }
}
