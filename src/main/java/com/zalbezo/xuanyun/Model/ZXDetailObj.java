/*
 * A serializable holder for one string field, datainfo, with a getter and a setter.
 */
package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ZXDetailObj implements Serializable {

    private String datainfo;

    public String getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(String datainfo) {
        this.datainfo = datainfo;
    }
}
