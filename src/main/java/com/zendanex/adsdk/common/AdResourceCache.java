package com.zendanex.adsdk.common;

import android.graphics.Bitmap;

/**
 * What NativeAdManager hands to AdInterstitialActivity: the interstitial's creative, the ad's icon
 * and its texts.
 */
public class AdResourceCache {
    public static Bitmap adBitmap;
    public static Bitmap iconBitmap;
    public static String title;
    public static String description;
    public static String ctaText;

    /**
     * Drops the static references, which otherwise keep the bitmaps alive for as long as the
     * process runs.
     */
    public static void clear() {
        adBitmap = null;
        iconBitmap = null;
        title = null;
        description = null;
        ctaText = null;
    }
}
