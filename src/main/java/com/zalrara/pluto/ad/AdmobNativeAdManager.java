package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.ad.AdService;

/**
 * The "AM" source for native ads. AdMob's native ads are not part of this build, so
 * every native load ends in no fill and the controller moves on to the next source; no AM native
 * ad is ever handed out, so there is nothing to open, show or register.
 */
public class AdmobNativeAdManager implements AdService {
    /**
     * The context is not kept.
     */
    public AdmobNativeAdManager(Context context) {
    }

    @Override
    public void loadAd(AdRequestFactory.AdRequestParams adRequestSetting, AdCallbacks.AdLoadListener callback) {
        // The failure is posted to the main thread, so the callback runs after loadAd has
        // returned. 1015 is this source's no-fill code.
        KoalaNotification.notifyAdLoadFailed(callback, "Admob native ad load failed, no fill", 1015);
    }

    @Override
    public void loadAdList(AdRequestFactory.AdRequestParams req, AdCallbacks.ListCallback callback) {
        KoalaNotification.notifyAdListFailed(callback, "Admob native ad list load failed, no fill", 1015);
    }

    @Override
    public void open(AdInfo ad, AdCallbacks.UrlCallback callback) {
        // An open still gets an answer, through onUrlResolved with this text, so a caller waiting
        // on the callback is not left hanging.
        KoalaNotification.notifyAdPreloaded(callback, "Admob native ad not exists");
    }

    @Override
    public void impression(AdInfo ad) {
    }

    @Override
    public void impressionImage(AdInfo ad) {
    }

    @Override
    public void registerNativeAdView(AdInfo ad, View view, AdCallbacks.PreloadCallback preloadCallback) {
    }

    @Override
    public void unPreload(AdInfo ad) {
    }

    @Override
    public void unregisterNativeAdView(AdInfo ad) {
    }
}
