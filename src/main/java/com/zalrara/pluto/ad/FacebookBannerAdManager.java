/*
 * Loads one Facebook ads SDK banner per call and returns it inside a BannerContainer. After a
 * network check, loadBannerAd resolves a placement id, builds a full-width container and a 320x50
 * AdView, and starts the request. The listener adds the AdView to the container on success and
 * passes the container on. On failure it reports code 1025 with the SDK's error message.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.ad.BannerContainer;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;

public class FacebookBannerAdManager {

    private Context mContext;

    public FacebookBannerAdManager(Context context) {
        mContext = context;
    }

    public void loadBannerAd(AdRequestFactory.AdRequestParams adRequestSetting,
                             final AdCallbacks.NativeLoadListener requestBannerAdListener) {
        // No network fails at once with code 1005, before any view is built.
        if (!AppFilter.isNetworkAvailable(mContext)) {
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner load failed > no network",
                    1005);
            return;
        }
        String adUnitID = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
        // Unit id precedence: the mapped placement id for this ad id, then a non-empty placement
        // id from the request, otherwise the placeholder.
        if (KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.containsKey(adRequestSetting.getAdId())) {
            // containsKey picks the branch, so a mapped ad id always uses its mapped value, even
            // an empty one, and the request's placement id is then ignored.
            adUnitID = KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getAdId());
        } else {
            if (!TextUtils.isEmpty(adRequestSetting.getFacebookPlacementId())) {
                adUnitID = adRequestSetting.getFacebookPlacementId();
            }
        }
        final BannerContainer adBannerAdView = new BannerContainer(mContext);
        // Spans the parent's width; its height wraps the banner inside.
        adBannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        final AdView bannerAdView = new AdView(mContext, adUnitID, AdSize.BANNER_320_50);

        bannerAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(final Ad ad, final AdError error) {
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook banner ad load failed and error code is " + error.getErrorCode()
                            + ", error message is " + error.getErrorMessage());
                }
                KoalaNotification.notifyBannerAdFailed(requestBannerAdListener,
                        "banner load failed > " + error.getErrorMessage(),
                        1025);
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // The AdView joins the container only once it has loaded, so a failed request
                // leaves the container empty and unused.
                adBannerAdView.addView(bannerAdView);
                if (AdLog.isEnabled()) {
                    AdLog.log("facebook banner ad loaded");
                }
                KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, adBannerAdView);
            }

            // Clicks are neither logged nor passed on.
            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // Asynchronous: the method returns before either callback runs.
        bannerAdView.loadAd();
    }

}
