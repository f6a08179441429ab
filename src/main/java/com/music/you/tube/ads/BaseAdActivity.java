package com.music.you.tube.ads;

import android.app.Activity;

import com.music.you.tube.util.Logger;
import com.zalrara.pluto.ad.KoalaADAgent;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory;

/**
 * The app's hook into the ad SDK: the full-screen ad shown at start.
 */
public class BaseAdActivity {
    /** The placement id of the start-up interstitial. */
    public static final String SPLASH_AD_OID = "splash";

    /**
     * Starts the SDK if needed, loads an interstitial and shows it once loaded. A failed load shows
     * nothing.
     */
    public static void showSplashAd(Activity activity) {
        // The SDK is started once; later calls reuse it.
        if (!KoalaADAgent.sdkIsInit()) {
            // Given the application context rather than the activity, so nothing handed to the SDK
            // is tied to the activity's lifetime.
            KoalaADAgent.init(activity.getApplicationContext());
        }
        AdRequestFactory.AdRequestParams params = new AdRequestFactory.AdRequestParams(SPLASH_AD_OID);
        params.setPkgName(activity.getPackageName());
        KoalaADAgent.loadInterstitialAd(params, new AdCallbacks.AdLoadListener() {
            @Override
            public void onSuccess(AdInfo ad) {
                // Shown whenever the load finishes, not at the moment of the call.
                KoalaADAgent.showInterstitialAd(ad, new AdCallbacks.UrlCallback() {
                    @Override
                    public void onUrlResolved(String result) {
                        Logger.info("splash ad: " + result);
                    }

                    @Override
                    public void onUrlFailed(String result) {
                        Logger.info("splash ad closed or failed: " + result);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                // A failed load is only logged; nothing is shown and nothing is retried.
                Logger.info("splash ad not loaded: " + errorMsg + " (" + errorCode + ")");
            }
        });
    }
}
