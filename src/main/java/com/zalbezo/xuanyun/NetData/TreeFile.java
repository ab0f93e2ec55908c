package com.zalbezo.xuanyun.NetData;

import com.zalbezo.xuanyun.R;

/** A leaf of the manual tree (a page set): a TreeDir shown with the file row R.layout.item_file. */
public class TreeFile extends TreeDir {

    public TreeFile(String _dirName, String _id) {
        super(_dirName, _id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
