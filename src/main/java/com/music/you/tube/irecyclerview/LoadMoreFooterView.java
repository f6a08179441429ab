/*
 * Shows a centered ProgressBar and ties the view's own visibility to Status: LOADING shows it,
 * GONE hides it. It starts in GONE, and canLoadMore reports true only while no load is shown.
 */
package com.music.you.tube.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The load-more row at the end of an IRecyclerView: a spinner while a page loads, nothing otherwise.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING
    }

    private Status status = Status.GONE;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels on every side, e.g. 16px at density 2; the cast truncates.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies the hidden visibility at once, since the field initializer alone sets no
        // visibility.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        setVisibility(status == Status.LOADING ? VISIBLE : GONE);
    }

    public Status getStatus() {
        return status;
    }

    public boolean canLoadMore() {
        return status == Status.GONE;
    }
}
