/*
 * Loads Facebook ads SDK interstitials and shows them later through an AdInfo handle.
 * loadInterstitialAd checks the network, resolves a unit id, creates the InterstitialAd with it
 * and starts the load. onAdLoaded tags a fresh AdInfo with the request's ad id, stores the ad
 * under it in a static map and hands the AdInfo to the load listener. showInterstitialAd looks the
 * ad up by that AdInfo, records the show callback and shows it. On dismissal the callback is told,
 * the ad is destroyed and both entries are removed.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;

import java.util.HashMap;
import java.util.Map;

public class FacebookInterstitialAdManager {

    private Context mContext;

    public FacebookInterstitialAdManager(Context context) {
        mContext = context;
    }

    /**
     * Static and shared across instances; an ad's entries are removed when it is dismissed.
     */
    private static Map<AdInfo, InterstitialAd> KOALA_AD_FB_AD_MAP = new HashMap<>();
    /**
     * Holds the callback given to showInterstitialAd; onInterstitialDismissed uses it to report
     * the close.
     */
    private static Map<AdInfo, AdCallbacks.UrlCallback> KOALA_AD_PRELOAD_LISTENER_MAP = new HashMap<>();

    public void loadInterstitialAd(final AdRequestFactory.AdRequestParams adRequestSetting,
                                   final AdCallbacks.AdLoadListener requestAdListener) {
        // No network fails at once with code 1005.
        if (!AppFilter.isNetworkAvailable(mContext)) {
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "network is not available",
                    1005);
            return;
        }
        // Unit id precedence: non-empty mapped id, then non-empty placement id, then the default
        // Facebook interstitial unit id.
        String adUnitID =
                !TextUtils.isEmpty(KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getAdId())) ?
                        KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getAdId()) :
                        !TextUtils.isEmpty(adRequestSetting.getFacebookPlacementId()) ? adRequestSetting.getFacebookPlacementId() :
                                KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_FACEBOOK_AD_UNIT_ID;
        // The unit id is fixed at construction; this SDK's InterstitialAd takes it in the
        // constructor rather than through a setter.
        final InterstitialAd interstitialAd = new InterstitialAd(mContext, adUnitID);

        // A new AdInfo per load serves as the caller's handle and as the key in both maps.
        final AdInfo nativeAd = new AdInfo();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(final Ad ad) {
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook interstitial ad displayed");
                }
            }

            @Override
            public void onInterstitialDismissed(final Ad ad) {
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook interstitial ad dismissed");
                }
                // A dismissed ad that was not shown through showInterstitialAd has no callback, so
                // nothing is notified.
                if (KOALA_AD_PRELOAD_LISTENER_MAP.containsKey(nativeAd)) {
                    KoalaNotification.notifyAdClosed(KOALA_AD_PRELOAD_LISTENER_MAP.get(nativeAd),
                            adRequestSetting.getAdId());
                }
                // The ad is destroyed after dismissal and its entries removed, so a later show
                // for the same AdInfo finds nothing and does nothing.
                interstitialAd.destroy();
                KOALA_AD_FB_AD_MAP.remove(nativeAd);
                KOALA_AD_PRELOAD_LISTENER_MAP.remove(nativeAd);
            }

            @Override
            public void onError(final Ad ad, final AdError error) {
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook interstitial ad load error, "
                            + error.getErrorMessage() + ", error code is " + error.getErrorCode());
                }
                // The load listener gets only a fixed message and code 1020; the SDK's code and
                // message reach the log alone.
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "Facebook interstitial load failed",
                        1020);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook interstitial ad loaded");
                }
                nativeAd.setAdSource(adRequestSetting.getAdId());
                // Stored before the load listener runs, so a show from inside that callback finds
                // the ad.
                KOALA_AD_FB_AD_MAP.put(nativeAd, interstitialAd);
                KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook interstitial ad clicked");
                }
            }
        });
        interstitialAd.loadAd();

        if (AdLog.isEnabled()) {
            AdLog.log("facebook interstitial ad loading, sdk version is 4.8.2");
            // Read right after loadAd returns, so it shows the state at that moment, not the
            // outcome the callbacks report later.
            AdLog.log("ad loaded > " + interstitialAd.isAdLoaded());
        }
    }

    public void showInterstitialAd(AdInfo adInfo, final AdCallbacks.UrlCallback preloadListener) {
        // Null for an AdInfo not produced by a successful load here, or for an ad already
        // dismissed; either ends the call silently.
        InterstitialAd interstitialAd = KOALA_AD_FB_AD_MAP.get(adInfo);

        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                // Stored before show so the dismissal callback can find it.
                KOALA_AD_PRELOAD_LISTENER_MAP.put(adInfo, preloadListener);
                interstitialAd.show();
                KoalaNotification.notifyAdPreloaded(preloadListener, "Admob InterstitialAd is shown.");
                return;
            }
        }
    }
}
