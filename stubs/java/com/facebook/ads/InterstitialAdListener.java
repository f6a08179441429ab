// Stand-in for Audience Network's com.facebook.ads.InterstitialAdListener (the com.facebook.ads SDK
// is not served).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
