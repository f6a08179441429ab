/*
 * Serves one ad per call for an oid, trying the oid's stored holder first and falling back to a
 * NativeAdManager list request sized by AdConfig.getAdListMaxLength(). The holder registry and the
 * load-time map in NativeAdAgent are shared state that later calls for the same oid read. Every
 * outcome reaches the listener through KoalaNotification.
 */
package com.zalrara.pluto.magic;

import android.content.Context;

import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.ad.NativeAdAgent;
import com.zendanex.adsdk.ad.NativeAdHolder;
import com.zendanex.adsdk.ad.NativeAdManager;
import com.zendanex.adsdk.config.AdConfig;

import java.util.List;

/**
 * The "magic cache" (AdConfig request mode 1): single ads are served from a list preloaded per oid
 * in NativeAdAgent. When an oid's list is used up, a new list is requested, its first ad served
 * and the rest kept.
 */
public class KoalaMagicCacheAd {

    public static void loadCachedAd(final Context context, final AdRequestFactory.AdRequestParams params,
                                    final AdCallbacks.AdLoadListener listener) {
        final String oid = params.getAdId();
        NativeAdHolder holder = NativeAdAgent.getNativeAds().get(oid);
        // The holder is null when no list was ever stored for this oid, and poll gives null once
        // it is emptied; both cases fall through to a new request.
        AdInfo ad = holder == null ? null : holder.poll();
        if (ad != null) {
            KoalaNotification.notifyAdLoaded(listener, ad);
            return;
        }
        new NativeAdManager(context).requestAds(params, new AdCallbacks.ListLoadListener() {
            @Override
            public void onSuccess(String message, List<AdInfo> ads) {
                // An empty list stores nothing and fails with 1022, so the next call for this oid
                // requests again.
                if (ads.isEmpty()) {
                    KoalaNotification.notifyAdLoadFailed(listener, "ad is null", 1022);
                    return;
                }
                NativeAdHolder holder = new NativeAdHolder();
                // subList(1, size) leaves out the ad served below; for example, 5 ads keep 4 in
                // the holder, and a single ad leaves it empty. put replaces any holder already
                // stored for the oid.
                holder.addAll(ads.subList(1, ads.size()));
                NativeAdAgent.getNativeAds().put(oid, holder);
                long now = System.currentTimeMillis();
                // Every ad, including the served one, gets the same load time.
                for (AdInfo cached : ads) {
                    NativeAdAgent.getLoadTimes().put(cached, now);
                }
                KoalaNotification.notifyAdLoaded(listener, ads.get(0));
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                // The request's message and code are passed on unchanged.
                KoalaNotification.notifyAdLoadFailed(listener, errorMsg, errorCode);
            }
        }, AdConfig.getAdListMaxLength(), true);
    }
}
