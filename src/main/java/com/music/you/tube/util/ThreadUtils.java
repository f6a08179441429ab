package com.music.you.tube.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The app's three handlers: the main thread, one worker thread for network and database loads,
 * and one thread that runs the library sync and the database work that must not overlap it.
 */
public class ThreadUtils {

    private static Handler mainHandler;
    private static Handler workHandler;
    private static Handler syncHandler;

    public static void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        workHandler = new Handler(startThread("work"));
        syncHandler = new Handler(startThread("sync"));
    }

    private static Looper startThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getWorkHandler() {
        return workHandler;
    }

    public static Handler getSyncHandler() {
        return syncHandler;
    }
}
