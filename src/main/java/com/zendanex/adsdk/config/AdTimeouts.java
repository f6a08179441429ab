package com.zendanex.adsdk.config;

/**
 * How long resolving an ad's click URL may take, in ms.
 */
public class AdTimeouts {
    /**
     * Also the connect and read timeout of each redirect hop, cast to int.
     */
    public static long timeout = 10000L;
}
