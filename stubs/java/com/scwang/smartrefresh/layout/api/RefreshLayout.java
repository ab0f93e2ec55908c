/* Stand-in for the unserved library SmartRefreshLayout 1.1.x (package com.scwang.smartrefresh.layout.api): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh layout as callers see it. Every setter and finisher returns the layout for chaining.
 */
public interface RefreshLayout {

    /** Whether reaching the end of the list starts loading more on its own. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends a refresh; it also clears an earlier "no more data" mark. */
    RefreshLayout finishRefresh();

    /** Ends a load-more; the next end of the list may load again. */
    RefreshLayout finishLoadMore();

    /** Ends a load-more and stops any further load-more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
