package com.zendanex.adsdk.config;

/**
 * The ad sources: "XM" the SDK's own ad server, "AM" AdMob, "FB" Facebook Audience Network.
 */
public class AdSources {
    /** The banner sources tried in order when the oid has no list of its own. */
    public static String[] DEFAULT_SOURCES = {"XM", "AM", "FB"};
    /** Selects the ad server's alternative address. */
    public static boolean enabled = false;
}
