// Stand-in for AdMob's com.google.android.gms.ads.AdSize (play-services-ads is not served).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
