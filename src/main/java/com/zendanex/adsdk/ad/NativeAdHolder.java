package com.zendanex.adsdk.ad;

import java.util.LinkedList;
import java.util.List;

/**
 * The preloaded ads of one oid, kept in NativeAdAgent's registry and handed out one at a time.
 */
public class NativeAdHolder {
    /**
     * Guarded by this holder's lock. addAll and poll are the only ways in, so handing out an ad
     * and adding new ones never interleave.
     */
    private final LinkedList<AdInfo> ads = new LinkedList<AdInfo>();

    public synchronized void addAll(List<AdInfo> newAds) {
        ads.addAll(newAds);
    }

    /** The next ad, or null when none is left. */
    public synchronized AdInfo poll() {
        // First in, first out: ads come out in the order addAll added them.
        return ads.poll();
    }
}
