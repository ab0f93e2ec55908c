/* Stand-in for the unserved library SmartRefreshLayout 1.1.x (package com.scwang.smartrefresh.layout): only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A frame that wraps one content view (usually a RecyclerView). Pulling the content down past its
 * top and releasing beyond the header height calls onRefresh. Reaching the end of the list (by
 * scrolling it, when auto load-more is on, or by pulling up past its end and releasing) calls
 * onLoadMore once until finishLoadMore. finishLoadMoreWithNoMoreData stops load-more until the next
 * finished refresh. A text header and footer show the state; they are built in code.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Without a refresh listener a refresh ends on its own after this delay. */
    private static final int IDLE_REFRESH_MS = 3000;
    /** Finger travel is halved, as a drag resistance. */
    private static final float DRAG_RATE = 0.5f;

    private final TextView header;
    private final TextView footer;
    private final int indicatorHeight;
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean autoLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private RecyclerView watchedList;
    private float downY;
    private boolean dragging;
    private float offset;

    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && autoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore(false);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (60 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = makeIndicator(context, Gravity.TOP);
        header.setText("Pull down to refresh");
        header.setTranslationY(-indicatorHeight);
        footer = makeIndicator(context, Gravity.BOTTOM);
        footer.setVisibility(View.GONE);
        addView(header);
        addView(footer);
    }

    private TextView makeIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight, gravity));
        return view;
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Springs the content back, unless a finger is still dragging it. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setOffset(0);
            }
        }
    };

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        onMain(settle);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        onMain(settle);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        onMain(settle);
        return this;
    }

    // ---- the refresh and load-more actions ----

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        setOffset(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshing) {
                        finishRefresh();
                    }
                }
            }, IDLE_REFRESH_MS);
        }
    }

    private void startLoadMore(boolean pulled) {
        if (loading || refreshing || noMoreData || loadMoreListener == null) {
            if (pulled) {
                setOffset(0);
            }
            return;
        }
        loading = true;
        if (pulled) {
            setOffset(-indicatorHeight);
        } else {
            footer.setText("Loading...");
            footer.setVisibility(View.VISIBLE);
            footer.bringToFront();
        }
        loadMoreListener.onLoadMore(this);
    }

    /** Moves the content by the given amount (down when positive) and updates the indicators. */
    private void setOffset(float value) {
        offset = value;
        View content = findContent();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (value > 0) {
            header.setTranslationY(value - indicatorHeight);
            header.setText(refreshing ? "Refreshing..."
                    : value >= indicatorHeight ? "Release to refresh" : "Pull down to refresh");
        } else {
            header.setTranslationY(-indicatorHeight);
            header.setText("Pull down to refresh");
        }
        if (value < 0) {
            footer.setTranslationY(value + indicatorHeight);
            footer.setText(loading ? "Loading..."
                    : noMoreData ? "No more data"
                    : -value >= indicatorHeight ? "Release to load more" : "Pull up to load more");
            footer.setVisibility(View.VISIBLE);
            footer.bringToFront();
        } else if (!loading) {
            footer.setTranslationY(0);
            footer.setVisibility(View.GONE);
        } else {
            footer.setTranslationY(0);
        }
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }

    // ---- content and its list ----

    /** The first child that is not the header or the footer. */
    private View findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void watchList() {
        RecyclerView list = findList(findContent());
        if (list != watchedList) {
            if (watchedList != null) {
                watchedList.removeOnScrollListener(endWatcher);
            }
            watchedList = list;
            if (list != null) {
                list.addOnScrollListener(endWatcher);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && child != footer) {
            watchList();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child != header && child != footer) {
            watchList();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchList();
    }

    /** The view whose scroll position decides whether the content is at its top or end. */
    private View scrollTarget() {
        return watchedList != null ? watchedList : findContent();
    }

    // ---- touch ----

    private boolean mayStartDrag(float dy) {
        if (refreshing || loading) {
            return false;
        }
        View target = scrollTarget();
        if (target == null) {
            return false;
        }
        if (dy > touchSlop) {
            return !target.canScrollVertically(-1);
        }
        if (dy < -touchSlop) {
            return loadMoreListener != null && !target.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && mayStartDrag(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!dragging) {
                    dragging = mayStartDrag(dy);
                }
                if (dragging) {
                    float moved = dy * DRAG_RATE;
                    float max = indicatorHeight * 3f;
                    setOffset(Math.max(-max, Math.min(max, moved)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && offset >= indicatorHeight) {
                        startRefresh();
                    } else if (released && offset <= -indicatorHeight) {
                        startLoadMore(true);
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
