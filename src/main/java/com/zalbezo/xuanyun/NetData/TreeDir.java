/*
 * Node payload for a recycler tree view: a directory name, an id and a selection flag, with
 * getLayoutId supplying the row layout the library uses for the node.
 */
package com.zalbezo.xuanyun.NetData;

import com.zalbezo.xuanyun.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class TreeDir implements LayoutItemType {
    public String dirName;
    public String id;
    public boolean isSelect;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Every node starts unselected. The fields are public, so callers can change them directly as
     * well as through the setters.
     */
    public TreeDir(String _dirName, String _id){
        dirName = _dirName;
        id = _id;
        isSelect = false;
    }

    @Override
    public String toString(){
        // isSelect is left out of the text, so two nodes that differ only in selection print the
        // same.
        return "TreeDir{" +
                "dirName='" + dirName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public int getLayoutId() {
        // Every TreeDir returns the same layout, whatever its position or state.
        return R.layout.item_dir;
    }

}
