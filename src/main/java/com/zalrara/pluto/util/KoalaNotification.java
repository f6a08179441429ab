/*
 * Each method copies its arguments into finals, posts one Runnable to MainThread.uiHandler() and
 * calls exactly one listener method inside it. The call therefore returns before the listener
 * runs, even when the caller is already on the main thread. The methods come in groups by listener
 * type: single loads, lists, banners, URL results, clicks and full-screen video. The ad managers
 * and the magic cache send their no-fill and error codes through these methods.
 */
package com.zalrara.pluto.util;

import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.BannerContainer;
import com.zendanex.adsdk.utils.MainThread;

/**
 * Calls the caller's listeners, on the main thread; a null listener is skipped. UrlCallback and
 * PreloadCallback have two methods each, so each event is given one of them, as noted per method.
 */
public class KoalaNotification {

    /**
     * For example, loadCachedAd returns first, and onSuccess(ad) runs later from the handler's
     * queue.
     */
    public static void notifyAdLoaded(final AdCallbacks.AdLoadListener listener, final AdInfo ad) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(ad);
                }
            });
        }
    }

    /**
     * Used for the managers' no-fill codes (1015, 1020) and the magic cache's 1022, with the
     * message as given.
     */
    public static void notifyAdLoadFailed(final AdCallbacks.AdLoadListener listener, final String msg, final int code) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg, code);
                }
            });
        }
    }

    /**
     * ListCallback only receives failures here, which is all the list loads shown ever report.
     */
    public static void notifyAdListFailed(final AdCallbacks.ListCallback listener, final String msg, final int code) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg, code);
                }
            });
        }
    }

    /**
     * The BannerContainer is passed through as is.
     */
    public static void notifyBannerAdLoaded(final AdCallbacks.NativeLoadListener listener, final BannerContainer container) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(container);
                }
            });
        }
    }

    /**
     * The banner failure reaches onFailure with its code unchanged.
     */
    public static void notifyBannerAdFailed(final AdCallbacks.NativeLoadListener listener, final String msg, final int code) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg, code);
                }
            });
        }
    }

    /** The show or open result (a message, or an error text): onUrlResolved. */
    public static void notifyAdPreloaded(final AdCallbacks.UrlCallback listener, final String msg) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The managers' open passes a "not exists" text here, so onUrlResolved can
                    // carry text that is not a URL.
                    listener.onUrlResolved(msg);
                }
            });
        }
    }

    /** The third-party interstitial was closed: onUrlFailed with the oid. */
    public static void notifyAdClosed(final AdCallbacks.UrlCallback listener, final String adId) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The argument is an oid, not a URL, even though AdServer.open passes a URL to
                    // onUrlFailed on the same callback type.
                    listener.onUrlFailed(adId);
                }
            });
        }
    }

    /** The ad was clicked and is being opened (or could not be registered): onFailure. */
    public static void notifyAdClicked(final AdCallbacks.PreloadCallback listener, final String msg) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A click arrives as onFailure, so a listener cannot tell a click from a
                    // failure by the method alone.
                    listener.onFailure(msg);
                }
            });
        }
    }

    /** The clicked ad was opened: onSuccess. */
    public static void notifyAdOpened(final AdCallbacks.PreloadCallback listener, final String msg) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Opening after a click is reported through onSuccess with the given text.
                    listener.onSuccess(msg);
                }
            });
        }
    }

    /**
     * All video events are posted to the same handler, so they run in the order they were posted:
     * a click, a complete and a close sent in that order arrive in that order.
     */
    public static void notifyVideoAdLoaded(final AdCallbacks.FullScreenListener listener) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    /**
     * The message and code are passed to onFailure unchanged.
     */
    public static void notifyVideoAdFailed(final AdCallbacks.FullScreenListener listener, final String msg, final int code) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(msg, code);
                }
            });
        }
    }

    public static void notifyVideoAdClick(final AdCallbacks.FullScreenListener listener) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // onClick takes no arguments, so the listener learns nothing about the ad from
                    // this call.
                    listener.onClick();
                }
            });
        }
    }

    public static void notifyVideoAdComplete(final AdCallbacks.FullScreenListener listener) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // This only delivers the event; whether closing follows is up to the caller.
                    listener.onComplete();
                }
            });
        }
    }

    public static void notifyVideoAdClosed(final AdCallbacks.FullScreenListener listener) {
        if (listener != null) {
            MainThread.uiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The close is the last video event the caller posts, if it is posted last.
                    listener.onClosed();
                }
            });
        }
    }
}
