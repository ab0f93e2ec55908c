/* Stand-in for the unserved library SmartRefreshLayout 1.1.x (package com.scwang.smartrefresh.layout.listener): only the members this app calls. */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls the layout down past the top far enough to refresh. */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
