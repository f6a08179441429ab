package com.zendanex.adsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's two handlers. getHandler and getDelayedHandler run on the "ad-worker" thread, where
 * network calls and bitmap downloads may block; uiHandler runs on the application's main thread.
 */
public class MainThread {
    private static Handler workerHandler;
    private static Handler uiHandler;

    /**
     * Synchronized so concurrent first calls start only one worker thread. That thread is never
     * quit.
     */
    public static synchronized void init() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("ad-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        init();
        return workerHandler;
    }

    /**
     * Same worker queue: delayed tasks wait behind any blocking network call.
     */
    public static Handler getDelayedHandler() {
        return getHandler();
    }

    public static Handler uiHandler() {
        init();
        return uiHandler;
    }
}
