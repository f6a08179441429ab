package com.zendanex.adsdk.utils;

import com.zalrara.pluto.ad.KoalaADAgent;
import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;

import java.util.List;

/**
 * Null-safe listener calls. The caller's listeners (AdLoadListener, ListCallback, UrlCallback) are
 * called on the main thread through KoalaNotification; the SDK's internal ListLoadListener is
 * called on the current thread.
 */
public class CallbackDispatcher {

    /**
     * The click URL has been resolved; the URL itself is in the StringBuilder given to the
     * LoadUrlTask. The callback gets the ad's click URL.
     */
    public static void dispatchResolved(final AdInfo ad, final AdCallbacks.UrlCallback callback) {
        // Posts ad.getDeepLink() to the main thread; a null callback posts nothing. ad must be
        // non-null, since it is read inside the posted task.
        if (callback != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onUrlResolved(ad.getDeepLink());
                }
            });
        }
    }

    /**
     * Runs synchronously on the caller's thread; a null listener is skipped.
     */
    public static void dispatchFailure(AdCallbacks.ListLoadListener listener, String msg, int code) {
        if (listener != null) {
            listener.onFailure(msg, code);
        }
    }

    public static void dispatchSuccess(AdCallbacks.ListLoadListener listener, String msg, List<AdInfo> ads) {
        if (listener != null) {
            listener.onSuccess(msg, ads);
        }
    }

    /**
     * Null handling and threading are left to KoalaNotification.
     */
    public static void onFailure(AdCallbacks.AdLoadListener listener, String msg, int code) {
        KoalaNotification.notifyAdLoadFailed(listener, msg, code);
    }

    /**
     * msg and code are captured now and delivered later on the main thread; a null listener posts
     * nothing.
     */
    public static void onFailure(final AdCallbacks.ListCallback listener, final String msg, final int code) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg, code);
                }
            });
        }
    }

    public static void onSuccess(AdCallbacks.AdLoadListener listener, AdInfo ad) {
        KoalaNotification.notifyAdLoaded(listener, ad);
    }

    public static void onSuccess(final AdCallbacks.ListCallback listener, final List<AdInfo> ads) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(ads);
                }
            });
        }
    }

    /** Opens the ad at once, as a click on it would. */
    public static void openFallback(AdInfo ad, AdCallbacks.UrlCallback callback) {
        KoalaADAgent.openAd(ad, callback);
    }
}
