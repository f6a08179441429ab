package com.music.you.tube.widget.swipelayout.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.music.you.tube.widget.swipelayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing panel's SwipeLayout: gestures that start on a non-draggable view go to that
 * view and never drag the panel.
 */
public class PlayingSwipeLayout extends SwipeLayout {

    /**
     * The list keeps each view for the layout's lifetime; a view added twice is simply checked
     * twice.
     */
    private List<View> nonDraggableViews = new ArrayList<>();
    private Rect hitRect = new Rect();

    public PlayingSwipeLayout(Context context) {
        super(context);
    }

    public PlayingSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayingSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addNonDraggableView(View v) {
        nonDraggableViews.add(v);
    }

    /**
     * A tap on the view reaches the listener as well as the view's own click listener; a drag
     * starting on it still moves the panel.
     */
    public void addClickableView(final View v, final View.OnClickListener l) {
        // The detector sees every event on v but calls the listener only for a single tap, so a
        // drag never fires it.
        final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                l.onClick(v);
                return false;
            }
        });
        // This replaces any touch listener already on v. Returning false leaves the event to the
        // view and to the panel.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                taps.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    protected boolean isTouchDraggable(MotionEvent ev) {
        // Raw coordinates and getLocationOnScreen are both screen-based, so nesting or scrolling
        // does not skew the hit test.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int[] location = new int[2];
        for (View v : nonDraggableViews) {
            // A view hidden itself or through an ancestor never blocks a drag. With no views
            // added, every touch drags.
            if (v.isShown()) {
                v.getLocationOnScreen(location);
                hitRect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
                if (hitRect.contains(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }
}
