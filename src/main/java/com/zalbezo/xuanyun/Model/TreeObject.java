package com.zalbezo.xuanyun.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a manual tree (GET cms/manual/list): a folder, a leaf (a page set) or, with a suffix, one page
 * file of a leaf. Read with Gson and written again with Jackson, so the getters name the JSON fields.
 */
public class TreeObject {
    private String id;
    private String name;
    private String suffix;
    private boolean leaf;
    private List<TreeObject> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean getLeaf() {
        return leaf;
    }

    public List<TreeObject> getChildren() {
        return children;
    }

    public void setChildren(List<TreeObject> children) {
        this.children = children;
    }
}
