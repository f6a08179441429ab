package com.zalrara.pluto.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-oid AdMob and Facebook ids and source lists; AdConfig fills them from the ad server's config.
 */
public class KoalaThirdSDKAdData {
    /**
     * These are plain static HashMaps shared by the whole process, changed in place and not
     * synchronised.
     */
    public static Map<String, String> AM_OID_AD_UNIT_ID_MAP = new HashMap<String, String>();
    public static Map<String, String> FB_OID_AD_UNIT_ID_MAP = new HashMap<String, String>();
    public static String DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID = "";
    public static String DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID = "";
    public static Map<String, String[]> OID_AD_SOURCES_MAP = new HashMap<String, String[]>();
    public static Map<String, List<KoalaAdSource>> OID_KOALA_AD_SOURCES_MAP = new HashMap<String, List<KoalaAdSource>>();
}
