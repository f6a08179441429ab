/*
 * Loads one AdMob banner per call and returns it inside a BannerContainer. loadBannerAd resolves a
 * unit id, builds the container and a fixed-size AdView, starts the request and then returns. The
 * outcome arrives only through the AdListener. On success it moves the AdView into the container
 * and passes the container to the caller. On failure it reports code 1025 with the AdMob error
 * code in the message.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.ad.BannerContainer;
import com.zendanex.adsdk.utils.AdLog;

public class AdmobBannerAdManager {

    private Context mContext;

    public AdmobBannerAdManager(Context context) {
        mContext = context;
    }

    public void loadBannerAd(AdRequestFactory.AdRequestParams adRequestSetting,
                             final AdCallbacks.NativeLoadListener requestBannerAdListener) {
        String adUnitID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
        // Unit id precedence: the mapped id for this ad id wins; otherwise a non-empty unit id
        // from the request is used; otherwise the placeholder stays.
        if (KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.containsKey(adRequestSetting.getAdId())) {
            // containsKey decides the branch, so an ad id mapped to an empty or null value still
            // takes the mapped value, and the request's unit id is not consulted.
            adUnitID = KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getAdId());
        } else {
            if (!TextUtils.isEmpty(adRequestSetting.getAdmobAdUnitId())) {
                adUnitID = adRequestSetting.getAdmobAdUnitId();
            }
        }
        final BannerContainer adBannerAdView = new BannerContainer(mContext);
        adBannerAdView.setGravity(Gravity.CENTER);


        // Created once per call and reused by onAdLoaded, so the AdView fills the centred
        // container.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        // Create the AdView.
        final AdView bannerAdView = new AdView(mContext);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(adUnitID);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (AdLog.isEnabled()) {
                    AdLog.log("admob banner ad loaded");
                }
                // A view may have only one parent, and addView throws if it already has one;
                // detaching first keeps a repeated onAdLoaded for this AdView from failing.
                if (bannerAdView.getParent() != null) {
                    ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                }
                adBannerAdView.addView(bannerAdView, layoutParams);
                // The caller gets the container, not the AdView itself.
                KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, adBannerAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (AdLog.isEnabled()) {
                    AdLog.log("admob banner ad load failed and admob error code is " + errorCode);
                }
                KoalaNotification.notifyBannerAdFailed(requestBannerAdListener,
                        "banner load failed and admob error code is " + errorCode,
                        1025);
            }
        });
        // Loading is asynchronous: this call returns at once, and no result reaches the listener
        // until one of the callbacks above runs.
        bannerAdView.loadAd(new AdRequest.Builder().build());

    }
}
