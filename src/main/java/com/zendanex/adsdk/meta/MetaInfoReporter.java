/*
 * Sends one "meta_info" analytics event with the device id, versions, OS release, model, language,
 * country and screen size. It then stores the send time, so later calls within 24 hours return at
 * once.
 */
package com.zendanex.adsdk.meta;

import android.content.Context;
import android.os.Build;

import com.zendanex.adsdk.analytics.AdAnalytics;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's facts to the ad server as a "meta_info" event, at most once a day.
 */
public class MetaInfoReporter {
    private static final String PREFS = "adsdk_meta";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;
    private static long lastReportTime = 0L;

    public static void loadState(Context context) {
        lastReportTime = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("last_report", 0L);
    }

    /**
     * Call loadState first: otherwise lastReportTime is 0 and the next call reports even if a
     * report went out less than a day ago.
     */
    public static void scheduleReport(Context context) {
        long now = System.currentTimeMillis();
        // A clock set back makes the difference negative, which also skips reporting until a day
        // past the stored time.
        if (now - lastReportTime < INTERVAL) {
            return;
        }
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("duid", AppFilter.getDuid(context));
        meta.put("app_version", AppFilter.getAppVersion(context));
        meta.put("sdk_version", AppFilter.getSdkVersion());
        meta.put("rom", Build.VERSION.RELEASE);
        meta.put("model", AppFilter.getModel());
        meta.put("lang", AppFilter.getLang(context));
        meta.put("country", AppFilter.getCountry(context));
        meta.put("resolution", AppInfo.getResolution(context));
        AdAnalytics.trackEvent(context, "meta_info", "", "", "report", meta);
        lastReportTime = now;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("last_report", now).apply();
    }
}
