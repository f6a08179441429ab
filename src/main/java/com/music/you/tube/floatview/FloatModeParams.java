package com.music.you.tube.floatview;

import android.view.WindowManager;

/**
 * The geometry of the floating window in one FloatingMode: position (a, b), size (c, d), corner
 * radius (e), scale (f, g), pivot (h, i) and the window's layout params (j).
 */
public class FloatModeParams {
    int a;
    int b;
    int c;
    int d;
    float e;
    float f;
    float g;
    float h;
    float i;
    WindowManager.LayoutParams j;

    FloatModeParams(int a, int b, int c, int d, float e, float f, float g, float h, float i, WindowManager.LayoutParams j) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
