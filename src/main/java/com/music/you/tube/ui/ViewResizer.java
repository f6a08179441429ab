/*
 * Animates a view's size and position inside a FrameLayout by interpolating linearly between a
 * captured start state and a given end state. The caller captures the start with
 * captureInitialState once the view is measured and sets the end with setFinalState. It then calls
 * applyAnimation with a progress factor on each frame, which rewrites the margins, width and
 * height in the view's layout params.
 */
package com.music.you.tube.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.music.you.tube.util.Logger;

public class ViewResizer {

    private View target;
    private int initLeftMargin;
    private int initWidth;
    private int initTopMargin;
    private int initHeight;
    private int finalWidth;
    private int finalHeight;
    private int finalLeftMargin;
    private int finalTopMargin;

    public ViewResizer(View target) {
        this.target = target;
    }

    /**
     * Each interpolator computes init + (final - init) * factor and truncates toward zero; e.g. a
     * width going from 100 to 300 at factor 0.25 gives 150. Factors outside 0..1 extrapolate past
     * either end.
     */
    private int interpolateHeight(float factor) {
        return (int) (initHeight + (finalHeight - initHeight) * factor);
    }

    private int interpolateWidth(float factor) {
        return (int) (initWidth + (finalWidth - initWidth) * factor);
    }

    private int interpolateTop(float factor) {
        return (int) (initTopMargin + (finalTopMargin - initTopMargin) * factor);
    }

    private int interpolateLeft(float factor) {
        return (int) (initLeftMargin + (finalLeftMargin - initLeftMargin) * factor);
    }

    public void captureInitialState() {
        initWidth = target.getMeasuredWidth();
        initHeight = target.getMeasuredHeight();
        // The cast requires the target's layout params to be FrameLayout.LayoutParams; any other
        // type throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
        initLeftMargin = lp.leftMargin;
        initTopMargin = lp.topMargin;
        Logger.info("Target " + target + " initWidth=" + initWidth + " initHeight=" + initHeight
                + " initLeftMargin=" + initLeftMargin + " initTopMargin=" + initTopMargin);
    }

    public void applyAnimation(float factor) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
        lp.leftMargin = interpolateLeft(factor);
        lp.topMargin = interpolateTop(factor);
        lp.width = interpolateWidth(factor);
        lp.height = interpolateHeight(factor);
        target.setLayoutParams(lp);
    }

    /**
     * Until this is called the end values are 0, so applyAnimation would shrink the view toward
     * zero size at the top-left.
     */
    public void setFinalState(int finalWidth, int finalHeight, int finalLeftMargin, int finalTopMargin) {

        this.finalWidth = finalWidth;
        this.finalHeight = finalHeight;
        this.finalLeftMargin = finalLeftMargin;
        this.finalTopMargin = finalTopMargin;
        Logger.info("Target " + target + " finalWidth=" + this.finalWidth + " finalHeight=" + this.finalHeight
                + " finalLeftMargin=" + this.finalLeftMargin + " finalTopMargin=" + this.finalTopMargin);
    }
}
