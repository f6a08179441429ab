package com.zendanex.adsdk.analytics;

import android.content.Context;
import android.net.Uri;

import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.HttpUtils;
import com.zendanex.adsdk.utils.MainThread;

import java.util.Map;

/**
 * Ad events for the ad server: each is a form POST to .../api/adEvent with event, ad_source,
 * ad_id, action, app_key and the event's params, sent from the ad-worker thread.
 */
public class AdAnalytics {
    private static final String EVENT_URL = "https://api.adserver.example/api/adEvent";

    public static void trackEvent(Context context, String event, String adSource, String adId, String action,
                                  Map<String, String> params) {
        // The body is built on the caller's thread, so later changes to params do not reach it. A
        // null source or id is sent as an empty value.
        final Uri.Builder body = new Uri.Builder()
                .appendQueryParameter("event", event)
                .appendQueryParameter("ad_source", adSource == null ? "" : adSource)
                .appendQueryParameter("ad_id", adId == null ? "" : adId)
                .appendQueryParameter("action", action)
                .appendQueryParameter("app_key", context == null ? "" : AppFilter.getAppKey(context));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Uri.Builder appends rather than replaces, so a params key such as "event" sends
                // a second value of that name.
                body.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (AdLog.isEnabled())
            AdLog.log("track event " + body.build().getEncodedQuery());
        // The POST is posted as a task, so the caller does not wait for the request.
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.post(EVENT_URL, body.build().getEncodedQuery());
            }
        });
    }

    /** A click of this ad source's ad resolved to no target. */
    public static void trackSource(Context context, String sourceId) {
        trackEvent(context, "ad_source_fallback", sourceId, "", "fallback", null);
    }
}
