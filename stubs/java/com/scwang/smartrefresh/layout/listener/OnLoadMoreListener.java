/* Stand-in for the unserved library SmartRefreshLayout 1.1.x (package com.scwang.smartrefresh.layout.listener): only the members this app calls. */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called once when the list reaches its end, until the load is finished. */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
