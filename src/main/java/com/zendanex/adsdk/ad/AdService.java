/*
 * Each ad source's manager implements these eight methods. The AM and FB native managers fail
 * every load through KoalaNotification and leave impression, view registration and unPreload
 * empty.
 */
package com.zendanex.adsdk.ad;

import android.view.View;

/**
 * What the controller asks of each ad source's manager.
 */
public interface AdService {
    void impression(AdInfo ad);

    void impressionImage(AdInfo ad);

    void loadAd(AdRequestFactory.AdRequestParams adRequestSetting, AdCallbacks.AdLoadListener callback);

    void loadAdList(AdRequestFactory.AdRequestParams req, AdCallbacks.ListCallback callback);

    void open(AdInfo ad, AdCallbacks.UrlCallback callback);

    void registerNativeAdView(AdInfo ad, View view, AdCallbacks.PreloadCallback preloadCallback);

    void unPreload(AdInfo ad);

    void unregisterNativeAdView(AdInfo ad);
}
