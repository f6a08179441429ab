package com.zendanex.adsdk.common;

/**
 * Fixed values of an ad request.
 */
public class RequestDefaults {
    /** The index of the first ad asked for; limit is the index of the last one. */
    public static int startIndex = 1;
}
