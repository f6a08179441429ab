/*
 * A ViewGroup that lays out only its first child, lets it measure its full natural height and
 * lines its bottom up with this layout's height. When the child is taller than the layout, it is
 * moved up by the difference, so its lower part shows. The layout's own size comes from the
 * incoming measure specs, not from the child.
 */
package com.music.you.tube.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WrapperLayout extends ViewGroup {


    public WrapperLayout(Context context) {
        this(context, null);
    }

    public WrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places child 0 using its margins and this layout's left and top padding, then moves it up by
     * the offset.
     */
    private void layoutFirstChild() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The layout-params factories below always make margin params, which this cast depends
            // on.
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int left = paddingLeft + params.leftMargin;
            int top = paddingTop + params.topMargin;
            //子项偏移量
            int offset = childHeight - height;
            top = top - offset;
            int right = left + childWidth;
            int bottom = top + childHeight;
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout in both directions.
        return new WrapperLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new WrapperLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new WrapperLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the given bounds; the position depends only on the measured sizes.
        layoutFirstChild();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children after the first are never measured or laid out.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            //不限制高度
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightSpec, 0);
        }
        // Sizes this view from the specs through the default measurement, whatever the child's
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Margin-aware params, so child margins can be read during layout.
     */
    public static class WrapperLayoutParams extends MarginLayoutParams {
        public WrapperLayoutParams(int width, int height) {
            super(width, height);
        }

        public WrapperLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public WrapperLayoutParams(LayoutParams params) {
            super(params);
        }
    }
}
