package com.zendanex.adsdk.utils;

import android.util.Log;

/**
 * The SDK's logger. Callers test isEnabled() first; it follows the log level set for the tag
 * (adb shell setprop log.tag.AdSdk DEBUG). log, d and debug write at debug level, e and error at
 * error level.
 */
public class AdLog {
    private static final String TAG = "AdSdk";

    public static boolean isEnabled() {
        // An unset tag logs from INFO up, so debug logging stays off until the property is set.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String msg) {
        // String.valueOf turns a null msg into "null", so Log.d never gets null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }
}
