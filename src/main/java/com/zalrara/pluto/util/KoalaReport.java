package com.zalrara.pluto.util;

import android.content.Context;

import com.zendanex.adsdk.analytics.AdAnalytics;
import com.zendanex.adsdk.common.ExceptionFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own reports: ad shows and clicks, and its crashes, sent as ad events.
 */
public class KoalaReport {

    public static void reportPlutoData(Context context, String event, String adSource, String adId, String action,
                                       Map<String, String> params) {
        // The values are passed through unchanged, and the context is not checked for null here,
        // unlike in reportPlutoError.
        AdAnalytics.trackEvent(context, event, adSource, adId, action, params);
    }

    /** The context is null when the SDK was not initialised; nothing is sent then. */
    public static void reportPlutoError(Context context, Exception e) {
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The exception's formatted text goes under the single key "error". Source and ad id are
        // sent empty.
        params.put("error", ExceptionFormatter.format(e));
        AdAnalytics.trackEvent(context, "pluto_error", "", "", "error", params);
    }
}
