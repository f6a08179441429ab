/*
 * Holds the SDK's tunable settings as static fields with built-in defaults and overlays them from
 * a JSON config. init restores the last saved config and its timestamp from preferences. update
 * fetches a fresh config over HTTP and applies it; only if it parsed does it record the time and
 * save it. apply also fills the shared ad-unit and per-oid source maps in KoalaThirdSDKAdData, and
 * the getters expose the current values to the rest of the SDK.
 */
package com.zendanex.adsdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrara.pluto.constants.KoalaCachedData;
import com.zalrara.pluto.util.KoalaAdSource;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's settings. Each has a default here; update() fetches them from the ad server
 * (GET .../api/getADConfig?app_key=&app_version=&sdk_version=, a JSON object whose keys are
 * those read in apply()), and the last config is kept in preferences for the next start.
 */
public class AdConfig {
    private static final String CONFIG_URL = "https://api.adserver.example/api/getADConfig";
    /**
     * This preferences file holds "last_update" (ms) and "config", the raw JSON of the last config
     * that applied.
     */
    private static final String PREFS = "adsdk_config";

    /**
     * These defaults hold until a config supplies the key. apply reads each key with the current
     * value as its fallback, so a key absent from a later config keeps whatever an earlier one
     * set.
     */
    private static int updateIntervalHours = 2;
    private static String[] adSources = {"XM", "AM", "FB"};
    private static String[] interstitialSources = {"XM", "AM", "FB"};
    private static int preloadSwitch = 0;
    private static int reportSwitch = 0;
    /** How long a video ad may take to show, in ms. */
    public static long adLoadTimeout = 10000L;
    private static int retryLimit = 1;
    private static int retryLimitHighPriority = 2;
    private static int filterMode = 0;
    private static int maxPage = 20;
    private static int iconMode = 0;
    private static int resourceSwitch = 0;
    private static long requestInterval = 0L;
    private static long listRequestInterval = 0L;
    private static int requestMode = 0;
    private static int adListMaxLength = 10;

    /**
     * This is the raw text of the last config that apply parsed to the end. It stays null until
     * then, and while it is null saveConfig writes no config.
     */
    private static String configJson;

    /** Applies the config kept from the last run, if any. */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        KoalaCachedData.AD_CONFIG_LAST_UPDATE_TIMESTAMP = prefs.getLong("last_update", 0L);
        String json = prefs.getString("config", null);
        // With nothing stored the defaults stay in force; a stored text that no longer parses is
        // rejected by apply, which returns false.
        if (json != null) {
            apply(json);
        }
    }

    /** Fetches the config from the ad server, applies it and keeps it. Blocking. */
    public static void update(Context context) {
        // app_key is the package name and sdk_version a fixed string from AppFilter; Uri.Builder
        // encodes each value.
        String url = Uri.parse(CONFIG_URL).buildUpon()
                .appendQueryParameter("app_key", AppFilter.getAppKey(context))
                .appendQueryParameter("app_version", AppFilter.getAppVersion(context))
                .appendQueryParameter("sdk_version", AppFilter.getSdkVersion())
                .build().toString();
        // The empty query adds nothing to the URL. get returns null on a network error or a
        // non-2xx status, and isEmpty treats that like an empty body.
        String json = HttpUtils.get(url, "");
        if (!TextUtils.isEmpty(json) && apply(json)) {
            // The timestamp moves only when the new config applied, so a failed fetch leaves the
            // previous time and the saved text untouched.
            KoalaCachedData.AD_CONFIG_LAST_UPDATE_TIMESTAMP = System.currentTimeMillis();
            saveConfig(context);
        }
    }

    public static void saveConfig(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putLong("last_update", KoalaCachedData.AD_CONFIG_LAST_UPDATE_TIMESTAMP);
        // This is skipped while no config has applied, so the stored config text is not replaced
        // with nothing.
        if (configJson != null) {
            editor.putString("config", configJson);
        }
        editor.apply();
    }

    /**
     * Returns false when the text is not a JSON object or a required part is malformed. Keys read
     * before the failure stay applied, but configJson keeps its old text, so that partial state is
     * not what gets saved.
     */
    private static synchronized boolean apply(String json) {
        try {
            JSONObject config = new JSONObject(json);
            // optInt falls back to the current value when the key is missing or not a number; for
            // example, {"max_page":5} changes only maxPage, to 5.
            updateIntervalHours = config.optInt("update_interval_hours", updateIntervalHours);
            // An absent or empty array keeps the current list: {"ad_sources":[]} leaves
            // {"XM","AM","FB"} in place.
            adSources = optStrings(config.optJSONArray("ad_sources"), adSources);
            interstitialSources = optStrings(config.optJSONArray("interstitial_sources"), interstitialSources);
            preloadSwitch = config.optInt("preload_switch", preloadSwitch);
            reportSwitch = config.optInt("report_switch", reportSwitch);
            adLoadTimeout = config.optLong("ad_load_timeout", adLoadTimeout);
            retryLimit = config.optInt("retry_limit", retryLimit);
            retryLimitHighPriority = config.optInt("retry_limit_high_priority", retryLimitHighPriority);
            filterMode = config.optInt("filter_mode", filterMode);
            maxPage = config.optInt("max_page", maxPage);
            iconMode = config.optInt("icon_mode", iconMode);
            resourceSwitch = config.optInt("resource_switch", resourceSwitch);
            requestInterval = config.optLong("request_interval", requestInterval);
            listRequestInterval = config.optLong("list_request_interval", listRequestInterval);
            requestMode = config.optInt("request_mode", requestMode);
            adListMaxLength = config.optInt("ad_list_max_length", adListMaxLength);

            // Entries are added or overwritten, never removed, so ad unit ids from earlier configs
            // remain in the maps.
            putStrings(config.optJSONObject("am_oid_ad_unit_ids"), KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP);
            putStrings(config.optJSONObject("fb_oid_ad_unit_ids"), KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP);
            KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID = config.optString(
                    "default_interstitial_admob_ad_unit_id", KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID);
            KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID = config.optString(
                    "default_interstitial_facebook_ad_unit_id", KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID);
            JSONObject oidSources = config.optJSONObject("oid_ad_sources");
            if (oidSources != null) {
                for (Iterator<String> keys = oidSources.keys(); keys.hasNext(); ) {
                    String oid = keys.next();
                    // An oid whose value is missing or empty gets the adSources just applied
                    // above, which need not be the built-in defaults.
                    KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.put(oid, optStrings(oidSources.optJSONArray(oid), adSources));
                }
            }
            // {"oid": [{"name": "FB", "placement_id": "..."}, ...]}
            JSONObject oidKoalaSources = config.optJSONObject("oid_koala_ad_sources");
            if (oidKoalaSources != null) {
                for (Iterator<String> keys = oidKoalaSources.keys(); keys.hasNext(); ) {
                    String oid = keys.next();
                    // Unlike the opt reads above, getJSONArray and getString throw when an oid's
                    // value is not an array or a source lacks "name". That failure ends the whole
                    // apply.
                    JSONArray array = oidKoalaSources.getJSONArray(oid);
                    List<KoalaAdSource> sources = new ArrayList<KoalaAdSource>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject source = array.getJSONObject(i);
                        sources.add(new KoalaAdSource(source.getString("name"), source.optString("placement_id")));
                    }
                    // An oid with an empty array is skipped, so any list it had before stays in
                    // the map.
                    if (!sources.isEmpty()) {
                        KoalaThirdSDKAdData.OID_KOALA_AD_SOURCES_MAP.put(oid, sources);
                    }
                }
            }
            configJson = json;
            return true;
        } catch (Exception e) {
            if (AdLog.isEnabled())
                AdLog.e("ad config not applied: " + e);
            return false;
        }
    }

    /**
     * Copies each element as a string, so a numeric element such as 5 becomes "5".
     */
    private static String[] optStrings(JSONArray array, String[] fallback) {
        if (array == null || array.length() == 0) {
            return fallback;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    private static void putStrings(JSONObject object, Map<String, String> map) {
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
    }

    public static int getUpdateIntervalHours() {
        return updateIntervalHours;
    }

    public static String[] getAdSources() {
        return adSources;
    }

    public static String[] getInterstitialSources() {
        return interstitialSources;
    }

    public static int getPreloadSwitch() {
        return preloadSwitch;
    }

    public static int getReportSwitch() {
        return reportSwitch;
    }

    /** How many pages one load may request. */
    public static int getRetryLimit(boolean highPriority) {
        // highPriority picks retry_limit_high_priority (default 2) over retry_limit (default 1).
        return highPriority ? retryLimitHighPriority : retryLimit;
    }

    /** 0 drops the ads of apps already installed. */
    public static int getFilterMode() {
        return filterMode;
    }

    public static int getMaxPage() {
        return maxPage;
    }

    /** 1 downloads each ad's icon with the ad list. */
    public static int getIconMode() {
        return iconMode;
    }

    /** 1 reports each ad request's result and time. */
    public static int getResourceSwitch() {
        return resourceSwitch;
    }

    /** The least time between two ad requests, in ms; a request sooner gets the cached ads. */
    public static long getRequestInterval(boolean allowList) {
        // allowList picks list_request_interval over request_interval; both default to 0 ms.
        return allowList ? listRequestInterval : requestInterval;
    }

    /** 1 serves single ads from the magic cache. */
    public static int getRequestMode() {
        return requestMode;
    }

    public static int getAdListMaxLength() {
        return adListMaxLength;
    }
}
