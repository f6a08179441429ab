// Stand-in for Audience Network's com.facebook.ads.Ad (the com.facebook.ads SDK is not served).
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which has loadAd and destroy.
 */
public interface Ad {
}
