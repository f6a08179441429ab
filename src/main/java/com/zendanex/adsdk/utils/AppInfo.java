package com.zendanex.adsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts sent with an ad request.
 */
public class AppInfo {

    /** The screen size in pixels, e.g. "1080x1920". */
    public static String getResolution(Context context) {
        // Values follow the current orientation: a rotated device reports "1920x1080".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
