package com.music.you.tube.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string resource, shown with the application context.
 */
public class ToastUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
