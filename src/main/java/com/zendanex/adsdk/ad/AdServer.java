package com.zendanex.adsdk.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.HttpUtils;
import com.zendanex.adsdk.utils.MainThread;

/**
 * Click and impression handling of one ad. open resolves the ad's click URL (its deep link) with a
 * LoadUrlTask, launches the result and tells the callback: onUrlResolved(url) when launched,
 * onUrlFailed(url) when nothing can show it. Impressions are a GET of the ad's track URL.
 */
class AdServer {
    /**
     * Only the latest open's task is kept. A second open replaces it, so cancel reaches only that
     * one.
     */
    private LoadUrlTask task;

    void open(final Context context, final AdInfo ad, final AdCallbacks.UrlCallback callback) {
        final StringBuilder resultUrls = new StringBuilder();
        task = new LoadUrlTask(context, new AdCallbacks.UrlCallback() {
            @Override
            public void onUrlResolved(String clickUrl) {
                // The launched URL is whatever the task wrote into resultUrls, not the clickUrl
                // argument.
                String url = resultUrls.toString();
                if (AdLog.isEnabled())
                    AdLog.log("AdServer.open: launching " + url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // the context may be the Application
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Only this exception becomes onUrlFailed, and onUrlResolved is then not
                    // called. Any other exception from startActivity propagates.
                    if (callback != null) {
                        callback.onUrlFailed(url);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onUrlResolved(url);
                }
            }

            @Override
            public void onUrlFailed(String url) {
                if (callback != null) {
                    callback.onUrlFailed(url);
                }
            }
        }, ad, resultUrls);
        task.execute(ad.getDeepLink(), ad.getExtraData());
    }

    void cancel(String reason) {
        // Before any open, cancel does nothing.
        if (task != null) {
            if (AdLog.isEnabled())
                AdLog.log("AdServer.cancel: " + reason);
            task.cancel();
        }
    }

    void impression(Context context, AdInfo ad) {
        track(ad.getTrackUrl());
    }

    /** The ad's image was shown: reported to the same track URL. */
    void impressionImage(Context context, AdInfo ad) {
        track(ad.getTrackUrl());
    }

    private void track(final String trackUrl) {
        // An ad whose track URL is null or empty sends nothing.
        if (TextUtils.isEmpty(trackUrl)) {
            return;
        }
        // The GET runs later on that handler, not inside the caller's call.
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.get(trackUrl, "");
            }
        });
    }
}
