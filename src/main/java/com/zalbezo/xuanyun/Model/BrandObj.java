/*
 * Holds one brand's name, its selected flag and its model list. The list starts empty and the
 * getter returns that same object, so callers add models to it directly.
 */
package com.zalbezo.xuanyun.Model;

import java.io.Serializable;
import java.util.ArrayList;

/** A brand of the filter, with its car models. */
@SuppressWarnings("serial")
public class BrandObj implements Serializable {
    private String name;
    private boolean sel;
    private ArrayList<Carobj> modellist = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public ArrayList<Carobj> getModellist() {
        return modellist;
    }
}
