package com.music.you.tube.floatview;

import android.view.WindowManager;

/**
 * The geometry of the floating window in one FloatingMode: position, size, corner radius, scale,
 * pivot and the window's layout params.
 */
public class FloatModeParams {
    /**
     * Package-private and not final, so floatview code can change one mode's geometry after
     * construction.
     */
    int x;
    int y;
    int width;
    int height;
    float radius;
    float scaleX;
    float scaleY;
    float pivotX;
    float pivotY;
    WindowManager.LayoutParams layoutParams;

    /**
     * Stores every value unchecked; layoutParams is kept by reference, so later edits to it show
     * here too.
     */
    FloatModeParams(int x, int y, int width, int height, float radius, float scaleX, float scaleY, float pivotX, float pivotY, WindowManager.LayoutParams layoutParams) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.layoutParams = layoutParams;
    }
}
