package com.zalbezo.xuanyun.imageLoader;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid that measures all its rows (RecyclerView's grid measures them itself), so that it shows whole inside a scrolling form. */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
