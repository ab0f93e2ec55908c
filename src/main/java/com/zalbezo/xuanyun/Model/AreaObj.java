package com.zalbezo.xuanyun.Model;

import java.io.Serializable;
import java.util.ArrayList;

/** An area of the market-parameter filter, with its brands; sel marks the chosen one in the pop-up. */
@SuppressWarnings("serial")
public class AreaObj implements Serializable {
    private String name;
    private boolean sel;
    private ArrayList<BrandObj> brandlist = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public ArrayList<BrandObj> getBrandlist() {
        return brandlist;
    }
}
