/*
 * Static facade that checks input and forwards each ad call to one KoalaController. init must run
 * first, since it sets the context and creates the controller every call uses. The load methods,
 * openAd and showInterstitialAd test mContext and report code 1019 or a matching message to the
 * caller's listener when init has not run. They then reject a null argument and then delegate. Any
 * exception from the controller is caught, logged when AdLog is enabled and passed to the listener
 * where the method has one; every method but loadBannerAd also sends it to KoalaReport.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.zalrara.pluto.constants.KoalaCachedData;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory;
import com.zendanex.adsdk.common.ExceptionFormatter;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.config.AdSources;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;

public class KoalaADAgent {

    /**
     * Set by init and never cleared in this class; sdkIsInit returns it, while the guards below
     * test mContext instead.
     */
    public static boolean isInit = false;
    /**
     * Public and static; the load and open methods treat a null value here as not yet initialised.
     */
    public static Context mContext;
    private static KoalaController mSolarController;
    /**
     * Passed with the source list to the interstitial and banner loads as the starting position.
     */
    private static final int START_POS = 0;

    /**
     * Nothing stops a second call; it replaces the context and builds a new controller.
     */
    public static void init(Context context) {
        isInit = true;
        mContext = context;
        // Every method below reaches the ad networks only through this controller.
        mSolarController = new KoalaController(context);
    }

    public static void loadAd(final AdRequestFactory.AdRequestParams adRequestSetting,
                              final AdCallbacks.AdLoadListener requestAdListener) {
        // The init check comes before the try, so a caller before init gets code 1019 rather than
        // landing in the crash path with a null controller.
        if (mContext == null) {
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "SolarADAgent didn't init yet."
                    , 1019);
            return;
        }
        // The try covers the null check and the delegation, so anything the controller throws
        // becomes code 1007 and a KoalaReport entry.
        try {
            if (adRequestSetting == null) {
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "load ad adRequestSetting is null",
                        1010);
                return;
            }
            if (AdLog.isEnabled()) {
                AdLog.log("oid is " + adRequestSetting.getAdId());
            }
            mSolarController.loadSolarAd(adRequestSetting, requestAdListener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("loadAd crash, " + ExceptionFormatter.format(e));
            }
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "loadAd crash, " + ExceptionFormatter.format(e),
                    1007);
            // reportPlutoError gets the context captured at init, since mContext was checked
            // non-null above.
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    public static void loadAdList(final AdRequestFactory.AdRequestParams adRequestSetting,
                                  final AdCallbacks.ListCallback requestListListener) {
        if (mContext == null) {
            KoalaNotification.notifyAdListFailed(requestListListener, "Koala SDK didn't init yet."
                    , 1019);
            return;
        }
        try {
            // Each load method has its own codes: here 1011 for a null request and 1008 for a
            // crash.
            if (adRequestSetting == null) {
                KoalaNotification.notifyAdListFailed(requestListListener, "load ad list adRequestSetting is null",
                        1011);
                return;
            }
            mSolarController.loadSolarAdList(adRequestSetting, requestListListener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("loadAdList crash, " + ExceptionFormatter.format(e));
            }
            KoalaNotification.notifyAdListFailed(requestListListener, "loadAdList crash, " +
                            ExceptionFormatter.format(e),
                    1008);
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    public static void loadInterstitialAd(final AdRequestFactory.AdRequestParams adRequestSetting,
                                          final AdCallbacks.AdLoadListener interstitialAdLoadListener) {
        if (mContext == null) {
            KoalaNotification.notifyAdLoadFailed(interstitialAdLoadListener, "Koala SDK didn't init yet."
                    , 1019);
            return;
        }
        try {
            if (adRequestSetting == null) {
                KoalaNotification.notifyAdLoadFailed(interstitialAdLoadListener, "load interstitial ad adRequestSetting is null",
                        1012);
                return;
            }
            // Interstitial sources come from AdConfig, not from the per-ad-id map the banner path
            // uses.
            mSolarController.loadSolarInterstitialAd(AdConfig.getInterstitialSources(),
                    START_POS, adRequestSetting, interstitialAdLoadListener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("loadInterstitialAd crash, " + ExceptionFormatter.format(e));
            }
            KoalaNotification.notifyAdLoadFailed(interstitialAdLoadListener, "loadInterstitialAd crash" +
                            ExceptionFormatter.format(e),
                    1009);
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    public static void loadBannerAd(final AdRequestFactory.AdRequestParams adRequestSetting,
                                    final AdCallbacks.NativeLoadListener bannerAdLoadListener) {
        if (mContext == null) {
            KoalaNotification.notifyBannerAdFailed(bannerAdLoadListener, "SolarADAgent didn't init yet."
                    , 1019);
            return;
        }
        try {
            if (adRequestSetting == null) {
                KoalaNotification.notifyBannerAdFailed(bannerAdLoadListener, "load banner ad adRequestSetting is null",
                        1010);
                return;
            }
            // Banner sources follow the ad id: if OID_AD_SOURCES_MAP exists and holds the id, its
            // array is used, else AdSources.DEFAULT_SOURCES. For example, an id missing from the
            // map, or a null map, gives the defaults, while an id mapped to null passes null on.
            String[] sources = KoalaThirdSDKAdData.OID_AD_SOURCES_MAP == null
                    || !KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.containsKey(adRequestSetting.getAdId()) ? AdSources.DEFAULT_SOURCES
                    : KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.get(adRequestSetting.getAdId());
            mSolarController.loadSolarBannerAd(sources,
                    START_POS, adRequestSetting, bannerAdLoadListener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("loadBannerAd crash, " + ExceptionFormatter.format(e));
            }
            // Unlike the other catches, this one does not call KoalaReport; it shares code 1007
            // with loadAd.
            KoalaNotification.notifyBannerAdFailed(bannerAdLoadListener, "loadBannerAd crash, " +
                            ExceptionFormatter.format(e),
                    1007);
        }
    }


    /**
     * @param nativeAd 实际从AD_SDK中正常返回的AdInfo
     * @param preloadListener 预开屏结果监听
     * @see AdInfo
     */
    public static void openAd(final AdInfo nativeAd, final AdCallbacks.UrlCallback preloadListener) {
        // openAd reports every failure through notifyAdPreloaded with a message only, no code.
        if (mContext == null) {
            KoalaNotification.notifyAdPreloaded(preloadListener, "Koala SDK didn't init yet.");
            return;
        }
        try {
            if (nativeAd == null) {
                KoalaNotification.notifyAdPreloaded(preloadListener, "nativeAd is null");
                return;
            }
            // openAd and showInterstitialAd send their results to the same UrlCallback type the
            // interstitial managers use for show and close.
            mSolarController.openSolarAd(nativeAd, preloadListener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("openAd crash, " + ExceptionFormatter.format(e));
            }
            // The listener gets the formatted exception text itself.
            KoalaNotification.notifyAdPreloaded(preloadListener, ExceptionFormatter.format(e));
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    /**
     * @param nativeAd 实际从AD_SDK中正常返回的AdInfo
     * @param preloadListener 预开屏结果监听
     * @see AdInfo
     * 显示插页广告
     */
    public static void showInterstitialAd(final AdInfo nativeAd, final AdCallbacks.UrlCallback preloadListener) {
        if (mContext == null) {
            KoalaNotification.notifyAdPreloaded(preloadListener, "Koala SDK didn't init yet.");
            return;
        }
        try {
            if (nativeAd == null) {
                KoalaNotification.notifyAdPreloaded(preloadListener, "nativeAd is null");
                return;
            }
            mSolarController.showSolarInterstitialAd(nativeAd, preloadListener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("openInterstitialAd crash, " + ExceptionFormatter.format(e));
            }
            // Only a fixed message goes to the listener; the exception details reach the log and
            // KoalaReport.
            KoalaNotification.notifyAdPreloaded(preloadListener, "openInterstitialAd failed");
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    /**
     * @param nativeAd 广告
     */
    public static void showAd(final AdInfo nativeAd) {
        // A null ad is ignored silently; this method has no listener to tell.
        if (nativeAd != null) {
            try {
                mSolarController.showSolarAd(nativeAd);
            } catch (Exception e) {
                if (AdLog.isEnabled()) {
                    AdLog.log("showAd crash, " + ExceptionFormatter.format(e));
                }
                KoalaReport.reportPlutoError(mContext, e);
            }
        }
    }

    /**
     * @param nativeAd 广告
     */
    public static void showAdImage(final AdInfo nativeAd) {
        // Same null rule as showAd.
        if (nativeAd == null) {
            return;
        }
        try {
            mSolarController.showSolarAdImage(nativeAd);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("showAdImage crash, " + ExceptionFormatter.format(e));
            }
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    public static void registerNativeAdView(final AdInfo nativeAd,
                                            final View nativeAdView,
                                            final AdCallbacks.PreloadCallback listener) {
        try {
            // A null ad or view is reported as a click-callback message when a listener is given,
            // and is ignored when it is not.
            if (nativeAd == null || nativeAdView == null) {
                if (listener == null) {
                    return;
                }
                KoalaNotification.notifyAdClicked(listener, "nativeAd or view is null");
                return;
            }
            mSolarController.registerSolarAdView(nativeAd, nativeAdView, listener);
        } catch (Exception e) {
            if (AdLog.isEnabled()) {
                AdLog.log("registerNativeAdView crash, " + ExceptionFormatter.format(e));
            }
            // Crashes are also reported through the click callback, with the details kept for the
            // log and KoalaReport.
            KoalaNotification.notifyAdClicked(listener, "registerNativeAdView crash");
            KoalaReport.reportPlutoError(mContext, e);
        }
    }

    /**
     * @param nativeAd 实际从AD_SDK中正常返回的AdInfo
     * @see AdInfo
     */
    public static void cancelAdPreload(final AdInfo nativeAd) {
        if (nativeAd != null) {
            try {
                mSolarController.cancelSolarPreload(nativeAd);
            } catch (Exception e) {
                if (AdLog.isEnabled()) {
                    AdLog.log("cancelAdPreload crash, " + ExceptionFormatter.format(e));
                }
                KoalaReport.reportPlutoError(mContext, e);
            }
        }
    }

    public static void unregisterNativeAdView(final AdInfo nativeAd) {
        if (nativeAd != null) {
            try {
                mSolarController.unregisterSolarAdView(nativeAd);
            } catch (Exception e) {
                if (AdLog.isEnabled()) {
                    AdLog.log("unregisterNativeAdView crash, " + ExceptionFormatter.format(e));
                }
                KoalaReport.reportPlutoError(mContext, e);
            }
        }
    }

    /**
     * Null is ignored, like the other void helpers that take only an AdInfo; errors are logged and
     * reported but never surface to the caller.
     */
    public static void destroyInterstitialAd(final AdInfo nativeAd) {
        if (nativeAd != null) {
            try {
                mSolarController.destroyInterstitialAd(nativeAd);
            } catch (Exception e) {
                if (AdLog.isEnabled()) {
                    AdLog.log("destroyInterstitialAd crash, " + ExceptionFormatter.format(e));
                }
                KoalaReport.reportPlutoError(mContext, e);
            }
        }
    }


    /**
     * Reports the flag init sets, not whether mContext is present.
     */
    public static boolean sdkIsInit() {
        return isInit;
    }

    public static String getSdkVersion() {
        // The version comes from AppFilter, not from this class.
        return AppFilter.getSdkVersion();
    }

    public static void setRefer(boolean isOn) {
        // Writes a global flag in KoalaCachedData directly; it needs no init and is not checked
        // against it.
        KoalaCachedData.REFER_IS_ON = isOn;
    }
}
