// Stand-in for AdMob's com.google.android.gms.ads.AdListener (play-services-ads is not served).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
