package com.music.you.tube.widget.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose last child (the surface) is dragged down from the top edge to reveal the first
 * child (the bottom view) lying under it. Open means the surface is pulled down by the bottom
 * view's height, Close means it covers the bottom view.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    public enum DragEdge {
        Top
    }

    /**
     * LayDown: the bottom view stays in place while the surface slides over it.
     */
    public enum ShowMode {
        LayDown
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private ViewDragHelper dragHelper;
    private List<SwipeListener> swipeListeners = new ArrayList<>();
    private int dragDistance;
    private int surfaceOffset;
    private Status lastStatus = Status.Close;
    private boolean ignoreTouch;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(getPaddingTop(), Math.min(top, getPaddingTop() + dragDistance));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragDistance;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : swipeListeners) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float minVelocity = dragHelper.getMinVelocity();
            if (yvel > minVelocity) {
                open(true, true, DragEdge.Top);
            } else if (yvel < -minVelocity) {
                close();
            } else if (surfaceOffset > dragDistance / 2) {
                open(true, true, DragEdge.Top);
            } else {
                close();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceOffset = top - getPaddingTop();
            dispatchSwipeEvent(left - getPaddingLeft(), surfaceOffset);
            invalidate();
        }
    };

    protected View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    protected View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        dragDistance = bottomView == null ? 0 : bottomView.getMeasuredHeight();
        surfaceOffset = Math.min(surfaceOffset, dragDistance);
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetTopAndBottom(surfaceOffset);
        }
    }

    private void dispatchSwipeEvent(int left, int top) {
        Status status = getOpenStatus();
        if (status != lastStatus) {
            if (lastStatus == Status.Close) {
                for (SwipeListener l : swipeListeners) {
                    l.onStartOpen(this);
                }
            } else if (lastStatus == Status.Open) {
                for (SwipeListener l : swipeListeners) {
                    l.onStartClose(this);
                }
            }
        }
        for (SwipeListener l : swipeListeners) {
            l.onUpdate(this, left, top);
        }
        if (status != lastStatus) {
            if (status == Status.Open) {
                for (SwipeListener l : swipeListeners) {
                    l.onOpen(this);
                }
            } else if (status == Status.Close) {
                for (SwipeListener l : swipeListeners) {
                    l.onClose(this);
                }
            }
        }
        lastStatus = status;
    }

    public Status getOpenStatus() {
        if (surfaceOffset == 0) {
            return Status.Close;
        } else if (surfaceOffset == dragDistance) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open(boolean smooth, boolean notify, DragEdge edge) {
        slideTo(dragDistance, smooth, notify);
    }

    public void close() {
        slideTo(0, true, true);
    }

    private void slideTo(int offset, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int targetTop = getPaddingTop() + offset;
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, surface.getLeft(), targetTop)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            surface.offsetTopAndBottom(targetTop - surface.getTop());
            surfaceOffset = offset;
            if (notify) {
                dispatchSwipeEvent(surface.getLeft() - getPaddingLeft(), surfaceOffset);
            } else {
                lastStatus = getOpenStatus();
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setShowMode(ShowMode mode) {
        requestLayout();
    }

    public void addSwipeListener(SwipeListener l) {
        swipeListeners.add(l);
    }

    public int getDragDistance() {
        return dragDistance;
    }

    /**
     * Whether a gesture starting with this down event may drag the surface.
     */
    protected boolean isTouchDraggable(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoreTouch = !isTouchDraggable(ev);
        }
        if (ignoreTouch) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoreTouch = !isTouchDraggable(ev);
        }
        if (ignoreTouch) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }
}
