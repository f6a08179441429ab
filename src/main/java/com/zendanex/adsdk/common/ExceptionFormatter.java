package com.zendanex.adsdk.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an exception into one string with its stack trace, for logs and error reports.
 */
public class ExceptionFormatter {
    /**
     * Before init() the prefix is empty.
     */
    private static String packageName = "";

    /** Keeps the app's package name, which heads every formatted trace. */
    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static String format(Throwable e) {
        StringWriter writer = new StringWriter();
        // The whole trace, causes included, goes into one string.
        e.printStackTrace(new PrintWriter(writer));
        return packageName + " " + writer.toString();
    }
}
