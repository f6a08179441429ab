// Stand-in for Audience Network's com.facebook.ads.AdSize (the com.facebook.ads SDK is not served).
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
