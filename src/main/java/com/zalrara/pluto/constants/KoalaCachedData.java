package com.zalrara.pluto.constants;

/**
 * Values the SDK keeps for the whole process.
 */
public class KoalaCachedData {
    /** Set by KoalaADAgent.setRefer. */
    public static boolean REFER_IS_ON = false;
    /** When AdConfig last fetched the config, in ms. */
    public static long AD_CONFIG_LAST_UPDATE_TIMESTAMP = 0L;
    /** The last_update value of the ad server's last answer. */
    public static long SERVER_AD_CONFIG_LAST_UPDATE_TIMESTAMP = 0L;
}
