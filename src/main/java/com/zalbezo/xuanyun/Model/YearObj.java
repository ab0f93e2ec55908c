package com.zalbezo.xuanyun.Model;

import java.io.Serializable;

/** A model year: label shown, code sent with the detail request, isfree "1" when anyone may read it. */
@SuppressWarnings("serial")
public class YearObj implements Serializable {
    private String label;
    private String code;
    private String isfree;
    private boolean sel;

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getIsfree() {
        return isfree;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
