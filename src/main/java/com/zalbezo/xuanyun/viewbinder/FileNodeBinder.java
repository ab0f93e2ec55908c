package com.zalbezo.xuanyun.viewbinder;

import com.zalbezo.xuanyun.R;

/** Binds a leaf row of the manual tree (NetData.TreeFile, R.layout.item_file) as a folder row is bound. */
public class FileNodeBinder extends DirectoryNodeBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
