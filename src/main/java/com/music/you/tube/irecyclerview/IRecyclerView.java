/*
 * The pull state lives in the refresh wrapper's layout height: touch moves and setRefreshing
 * change it through setRefreshHeight, and the refreshing flag blocks further resizing until
 * setRefreshing(false) collapses it. Load-more runs separately, from the scroll listener each time
 * scrolling settles, and only when enabled and a listener and adapter are set. The extra rows are
 * built once in the constructor and reused by every setIAdapter call.
 */
package com.music.you.tube.irecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter given to setIAdapter is wrapped in a
 * HeaderFooterAdapter: a WrapperLayout holding the refresh header, a header and a footer LinearLayout,
 * and the load-more container with its LoadMoreFooterView.
 */
public class IRecyclerView extends RecyclerView {

    private final WrapperLayout refreshWrapper;
    private final LinearLayout headerLayout;
    private final LinearLayout footerLayout;
    private final FrameLayout loadMoreContainer;
    private final LoadMoreFooterView loadMoreFooterView;
    /**
     * Full header height in pixels; a release at or past it starts a refresh.
     */
    private final int refreshHeaderHeight;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    /**
     * True from startRefresh until setRefreshing(false); while set, pulls neither resize nor
     * restart the header.
     */
    private boolean refreshing;
    /**
     * Finger y of the previous event; the difference to the current y is the pull step.
     */
    private int lastY;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56dp converted to pixels, and the cast truncates: at density 1.5 this is 84px, at
        // density 3 it is 168px.
        refreshHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);

        refreshWrapper = new WrapperLayout(context);
        // Height 0 hides the header row at first; pulling grows this wrapper's height, not the
        // inner header's.
        refreshWrapper.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        FrameLayout refreshHeader = new FrameLayout(context);
        refreshHeader.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshWrapper.addView(refreshHeader, new WrapperLayout.WrapperLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeaderHeight));

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadMoreContainer = new FrameLayout(context);
        loadMoreContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreContainer.addView(loadMoreFooterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until setLoadMoreEnabled(true).
        loadMoreContainer.setVisibility(GONE);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking only when scrolling stops means onLoadMore fires at most once per
                // settled scroll, not on every scrolled pixel.
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setIAdapter(RecyclerView.Adapter adapter) {
        // Each call wraps the adapter anew but passes the same row views, so the refresh height
        // and load-more visibility carry over to the new adapter.
        setAdapter(new HeaderFooterAdapter(adapter, refreshWrapper, headerLayout, footerLayout, loadMoreContainer));
    }

    /**
     * Returns the footer inside the load-more container; its own visibility follows its Status,
     * separately from the container's.
     */
    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean getRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Both this container and the footer inside it must be visible for the spinner to show.
        loadMoreContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * true opens the refresh header and tells the listener; false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        // true is ignored while refresh is disabled or already running, so the listener hears once
        // per refresh; false always collapses the header, even if no refresh ran, and calls no
        // listener.
        if (refreshing && refreshEnabled && !this.refreshing) {
            startRefresh();
        } else if (!refreshing) {
            this.refreshing = false;
            setRefreshHeight(0);
        }
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so a listener calling setRefreshing(true)
        // again is ignored, while setRefreshing(false) from it collapses the header at once.
        refreshing = true;
        setRefreshHeight(refreshHeaderHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams lp = refreshWrapper.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, since that call requests a new
        // layout each time.
        if (lp.height != height) {
            lp.height = height;
            refreshWrapper.setLayoutParams(lp);
        }
    }

    private void checkLoadMore() {
        // Returns silently when load-more is disabled, no listener is set, or no adapter is set.
        if (!loadMoreEnabled || onLoadMoreListener == null || getAdapter() == null) {
            return;
        }
        // Only a LinearLayoutManager or a subclass of it is handled; other layout managers, and a
        // list with no children, never trigger load-more.
        if (getLayoutManager() instanceof LinearLayoutManager && getChildCount() > 0) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            // The adapter's last row is followed by the footer and the load-more container.
            if (last >= getAdapter().getItemCount() - 3) {
                // With 10 wrapped items, the threshold is 10 - 3 = 7, so once position 7 or later
                // is the last visible one, onLoadMore is called.
                onLoadMoreListener.onLoadMore();
                // Brings the load-more container, and a spinner the listener may have shown, into view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The item count is read when the posted runnable runs, so rows the
                        // listener added in the meantime are included.
                        scrollToPosition(getAdapter().getItemCount() - 1);
                    }
                });
            }
        }
    }

    private boolean isAtTop() {
        // At top only if some child is laid out at position 0 and its top edge is not above the
        // top padding; an empty list is never at top.
        View first = getChildAt(0);
        return first != null && getChildLayoutPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Recorded here too because the down event reaches onInterceptTouchEvent even when a child
        // handles it and onTouchEvent never sees it; otherwise the first move would measure from a
        // stale lastY.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = (int) e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * A pull down while the list is at its top grows the refresh header by half the finger's move;
     * letting go past the header's height starts a refresh, short of it closes the header.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Updated on every move, so dy is the step since the previous event, not since the
                // down.
                int dy = y - lastY;
                lastY = y;
                int height = refreshWrapper.getLayoutParams().height;
                // A downward step starts a pull; once the header is open, upward steps also pass
                // so the header can shrink back.
                if (refreshEnabled && !refreshing && isAtTop() && (dy > 0 || height > 0)) {
                    // The header grows by half the finger's travel: a 40px step adds 20px. Integer
                    // division drops 1px steps (1 / 2 = 0, -1 / 2 = 0), and the result is clamped
                    // at 0.
                    setRefreshHeight(Math.max(0, height + dy / 2));
                    // Consuming the move keeps super from also scrolling the list.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While a refresh runs, releasing leaves the header at its current height.
                if (!refreshing && refreshWrapper.getLayoutParams().height > 0) {
                    if (refreshWrapper.getLayoutParams().height >= refreshHeaderHeight) {
                        // startRefresh snaps the height to exactly refreshHeaderHeight, e.g. from
                        // 200px back to 168px at density 3.
                        startRefresh();
                    } else {
                        // A release short of the full height closes the header without refreshing.
                        setRefreshHeight(0);
                    }
                }
                break;
        }
        // Down, up, cancel and unconsumed moves still reach super for normal scrolling and
        // flinging.
        return super.onTouchEvent(e);
    }
}
