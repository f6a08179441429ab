/*
 * Loads AdMob interstitials and shows them later through an AdInfo handle. loadInterstitialAd
 * checks the network, resolves a unit id and starts the load. On success it tags a fresh AdInfo
 * with the request's ad id, stores the InterstitialAd under it in a static map and gives the
 * AdInfo to the load listener. showInterstitialAd must get that same AdInfo after the load
 * succeeded; it records the show callback and shows the ad. When the ad closes, the callback hears
 * of it and both map entries are dropped.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.utils.AppFilter;

import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialAdManager {

    private Context mContext;

    public AdmobInterstitialAdManager(Context context) {
        mContext = context;
    }

    /**
     * Static, so every manager instance shares these maps; an ad's entries are removed when it is closed.
     */
    private static Map<AdInfo, InterstitialAd> KOALA_AD_ADMOB_AD_MAP = new HashMap<>();
    /**
     * Filled only by showInterstitialAd and read in onAdClosed, so an ad that is loaded but never
     * shown has no entry here.
     */
    private static Map<AdInfo, AdCallbacks.UrlCallback> KOALA_AD_PRELOAD_LISTENER_MAP = new HashMap<>();

    public void loadInterstitialAd(final AdRequestFactory.AdRequestParams adRequestSetting,
                                   final AdCallbacks.AdLoadListener requestAdListener) {
        // Without a network the load fails at once with code 1005, and no InterstitialAd is
        // created.
        if (!AppFilter.isNetworkAvailable(mContext)) {
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "network is not available",
                    1005);
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        // Unit id precedence: non-empty mapped id, then non-empty request unit id, then the default
        // interstitial unit id. Map.get returns null for a missing key, which isEmpty treats as
        // empty.
        String adUnitID = !TextUtils.isEmpty(KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getAdId())) ?
                KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getAdId()) :
                !TextUtils.isEmpty(adRequestSetting.getAdmobAdUnitId()) ?
                        adRequestSetting.getAdmobAdUnitId() : KoalaThirdSDKAdData.DEFAULT_INTERSTITIAL_ADMOB_AD_UNIT_ID;
        interstitialAd.setAdUnitId(adUnitID);

        AdRequest request = new AdRequest.Builder().build();
        // One new AdInfo per load is both the handle the caller receives and the key in both maps.
        final AdInfo nativeAd = new AdInfo();
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The callback exists only if the ad was shown through showInterstitialAd;
                // otherwise only the map entries are cleared.
                AdCallbacks.UrlCallback preloadListener = KOALA_AD_PRELOAD_LISTENER_MAP.get(nativeAd);
                if (preloadListener != null) {
                    KoalaNotification.notifyAdClosed(preloadListener, adRequestSetting.getAdId());
                }
                // A closed ad is shown no more, so its entries are let go.
                KOALA_AD_ADMOB_AD_MAP.remove(nativeAd);
                KOALA_AD_PRELOAD_LISTENER_MAP.remove(nativeAd);
            }


            @Override
            public void onAdLoaded() {
                nativeAd.setAdSource(adRequestSetting.getAdId());
                // The ad is stored before the listener hears of it, so a show made from inside
                // that callback already finds it.
                KOALA_AD_ADMOB_AD_MAP.put(nativeAd, interstitialAd);
                KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "Admob interstitial load failed, errorcode is " + errorCode,
                        1015);
            }
        });
        interstitialAd.loadAd(request);
    }

    public void showInterstitialAd(AdInfo adInfo, final AdCallbacks.UrlCallback preloadListener) {
        // Null when the AdInfo did not come from a successful load here or its ad has already
        // closed; like a not-yet-loaded ad, that ends the call with no callback.
        InterstitialAd interstitialAd = KOALA_AD_ADMOB_AD_MAP.get(adInfo);

        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                // Stored before show so onAdClosed can find the callback however soon the ad
                // closes.
                KOALA_AD_PRELOAD_LISTENER_MAP.put(adInfo, preloadListener);
                interstitialAd.show();
                KoalaNotification.notifyAdPreloaded(preloadListener, "Admob InterstitialAd is shown.");
                return;
            }
        }
    }
}
