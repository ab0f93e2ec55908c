package com.zalbezo.xuanyun.Model;

import java.io.Serializable;
import java.util.ArrayList;

/** A car model of the filter (id: what the detail request names), with its model years. */
@SuppressWarnings("serial")
public class Carobj implements Serializable {
    private String id;
    private String name;
    private boolean sel;
    private ArrayList<YearObj> yearlist = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public ArrayList<YearObj> getYearlist() {
        return yearlist;
    }
}
