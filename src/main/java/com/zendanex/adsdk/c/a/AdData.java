/*
 * Builds one ad from a JSON object in the ad server's answer, reading every key with opt getters,
 * so missing keys give defaults instead of exceptions. parse never returns null. Two ads count as
 * equal when their ad, placement and source ids match, and their hash codes agree with that rule.
 */
package com.zendanex.adsdk.c.a;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One ad of the ad server's answer, as sent: the keys are those read in parse().
 */
public class AdData {
    private String sourceId;
    private String adId;
    private String placementId;
    private String title;
    private String subtitle;
    private String description;
    private String ctaText;
    private String imageUrl;
    private String deepLink;
    private String trackUrl;
    private String packageId;
    private String appPackage;
    private int priority;
    private int preloadMode;
    private String extraData;
    private Map<String, String> trackParams;

    /**
     * parse is package-private and static, and no other code shown sets these fields, so every
     * instance's fields come from this method.
     */
    static AdData parse(JSONObject json) {
        AdData ad = new AdData();
        // optString returns "" for a missing key, so the string fields are never null after parse,
        // which equals relies on.
        ad.sourceId = json.optString("source_id");
        ad.adId = json.optString("ad_id");
        ad.placementId = json.optString("placement_id");
        ad.title = json.optString("title");
        ad.subtitle = json.optString("subtitle");
        ad.description = json.optString("description");
        ad.ctaText = json.optString("cta_text");
        ad.imageUrl = json.optString("image_url");
        ad.deepLink = json.optString("deep_link");
        ad.trackUrl = json.optString("track_url");
        ad.packageId = json.optString("package_id");
        ad.appPackage = json.optString("app_package");
        // A missing priority or preload_mode reads as 0.
        ad.priority = json.optInt("priority");
        ad.preloadMode = json.optInt("preload_mode");
        ad.extraData = json.optString("extra_data");
        // The map is always created, so getTrackParams is empty rather than null when track_params
        // is absent or not an object.
        ad.trackParams = new HashMap<String, String>();
        JSONObject params = json.optJSONObject("track_params");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns a non-string value into its text, so a value of 5 is stored as
                // "5".
                ad.trackParams.put(key, params.optString(key));
            }
        }
        return ad;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getAdId() {
        return adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getPriority() {
        return priority;
    }

    public int getPreloadMode() {
        return preloadMode;
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getTrackParams() {
        return trackParams;
    }

    /** Two ads are the same ad when their ids and placements are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdData)) {
            return false;
        }
        AdData other = (AdData) o;
        // All three of adId, placementId and sourceId must match; ads from different sources with
        // the same ad and placement ids are different.
        return adId.equals(other.adId) && placementId.equals(other.placementId) && sourceId.equals(other.sourceId);
    }

    @Override
    public int hashCode() {
        // The hash joins the same three fields that equals compares, so equal ads always hash
        // alike. For example, adId "a", placementId "p" and sourceId "s" hash the string "a/p/s".
        return (adId + "/" + placementId + "/" + sourceId).hashCode();
    }
}
