package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalrara.pluto.constants.KoalaCachedData;
import com.zalrara.pluto.util.KoalaAdSource;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.ad.AdCallbacks.AdLoadListener;
import com.zendanex.adsdk.ad.AdCallbacks.ListCallback;
import com.zendanex.adsdk.ad.AdCallbacks.NativeLoadListener;
import com.zendanex.adsdk.ad.AdCallbacks.PreloadCallback;
import com.zendanex.adsdk.ad.AdCallbacks.UrlCallback;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdRequestFactory.AdRequestParams;
import com.zendanex.adsdk.ad.AdService;
import com.zendanex.adsdk.ad.BannerAdLoader;
import com.zendanex.adsdk.ad.BannerContainer;
import com.zendanex.adsdk.ad.NativeAdAgent;
import com.zendanex.adsdk.ad.NativeAdManager;
import com.zendanex.adsdk.meta.MetaInfoReporter;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.MainThread;
import com.zendanex.adsdk.utils.StartupTasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告加载控制模块，向下层调用各广告源,向上层提供接口。
 *
 */
public class KoalaController {
    private static final int START_POS = 0;
    //<广告位Id:请求广告的时间戳>
    public static Map<String, Long> mOidRequestTimeMap = null;

    private Context mContext;
    /**
     * Top level keys are the source names "XM", "AM" and "FB", created in the constructor; second
     * level keys are ad ids.
     */
    private Map<String, HashMap<String, AdService>> mAdManagerMap = null;
    private NativeAdManager mNativeAdManager;
    private AdmobInterstitialAdManager mAdmobInterstitialAdManager;
    private FacebookInterstitialAdManager mFacebookInterstitialAdManager;
    private FbNativeAdManager mFbNativeAdManager;
    /**
     * Records which source loaded each interstitial ad; entries are removed only by
     * destroyInterstitialAd.
     */
    private Map<AdInfo, String> mInterstitialAdSourceMap = null;

    public KoalaController(final Context context) {
        mContext = context;
        // MainThread is initialised before the handler post below, since that post depends on it.
        MainThread.init();
        NativeAdAgent.init(context);
        mAdManagerMap = new HashMap<String, HashMap<String, AdService>>();
        final HashMap<String, AdService> zendaNexManagers = new HashMap<String, AdService>();
        mAdManagerMap.put("XM", zendaNexManagers);
        final HashMap<String, AdService> admobManagers = new HashMap<String, AdService>();
        mAdManagerMap.put("AM", admobManagers);
        final HashMap<String, AdService> fbManagers = new HashMap<String, AdService>();
        mAdManagerMap.put("FB", fbManagers);

        mInterstitialAdSourceMap = new HashMap<AdInfo, String>();
        // This is a static map that is replaced on each construction, so a second controller
        // resets the request history shared by all instances.
        mOidRequestTimeMap = new HashMap<String, Long>();

        mFbNativeAdManager = new FbNativeAdManager(context);

        // Config loading, app filtering, startup tasks and meta reporting run later on the
        // ad-worker handler, so they have not run yet when the constructor returns.
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdConfig.init(context);
                updateAdConfig(context);
                AppFilter.init(mContext);
                StartupTasks.prepare(context);
                StartupTasks.run(context);

                MetaInfoReporter.loadState(context);
                MetaInfoReporter.scheduleReport(context);
            }
        });
    }

    /**
     * load ad according to ad source supervised by our company.
     *
     * @param adSourceList
     * @param adSourcePos
     * @param adRequestSetting
     * @param requestAdListener
     */
    private void loadNewSolarAdByAdSource(final List<KoalaAdSource> adSourceList, final int adSourcePos,
                                          final AdRequestParams adRequestSetting, final AdLoadListener requestAdListener) {
        // Recursive fallback over the source list: each failure moves to adSourcePos + 1, and only
        // the last source's error reaches the caller. The list must be non-empty, since index 0 is
        // read unconditionally.
        final String adSourceName = adSourceList.get(adSourcePos).getAdSourceName();
        AdService manager = getManager(adSourceName, adRequestSetting.getAdId(), adRequestSetting.getCategory(), adRequestSetting.getSize());
        // The same AdRequestParams object is reused for every fallback step, so the placement id
        // set for an "FB" entry stays on the request when a later non-FB source is tried.
        if ("FB".equals(adSourceName)) {
            adRequestSetting.setFacebookPlacementId(adSourceList.get(adSourcePos).getAdPlacementId());
        }
        manager.loadAd(adRequestSetting, new AdLoadListener() {
            @Override
            public void onSuccess(AdInfo adInfo) {
                KoalaNotification.notifyAdLoaded(requestAdListener, adInfo);
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                if (AdLog.isEnabled()) {
                    AdLog.log("KoalaController.loadNewSolarAdByAdSource:onFailure " + errMsg + ", error code is " + errCode);
                }
                // Success at any position stops the chain; there is no further attempt after
                // notifyAdLoaded.
                if (adSourcePos + 1 < adSourceList.size()) {
                    loadNewSolarAdByAdSource(adSourceList, adSourcePos + 1, adRequestSetting, requestAdListener);
                } else {
                    KoalaNotification.notifyAdLoadFailed(requestAdListener, errMsg, errCode);
                }
            }
        });
    }

    /**
     * load ad according to ad source
     *
     * @param adSources
     * @param adSourcePos
     * @param adRequestSetting
     * @param requestAdListener
     */
    private void loadSolarAdByAdSource(final String[] adSources, final int adSourcePos,
                                       final AdRequestParams adRequestSetting, final AdLoadListener requestAdListener) {
        // The same fallback rule as the list-based loader, but over plain source names. An empty
        // array throws here, because position 0 is read directly.
        final AdService adManager = getManager(adSources[adSourcePos], adRequestSetting.getAdId(), adRequestSetting.getCategory(), adRequestSetting.getSize());
        if (AdLog.isEnabled()) {
            AdLog.log("adManager is " + adManager.toString());
            AdLog.log("loadSolarAdByAdSource, package name is " + adRequestSetting.getPkgName());
        }
        adManager.loadAd(adRequestSetting, new AdLoadListener() {
            @Override
            public void onSuccess(AdInfo adInfo) {
                if (AdLog.isEnabled()) {
                    AdLog.log("KoalaController.loadSolarAdByAdSource:onSuccess");
                }
                KoalaNotification.notifyAdLoaded(requestAdListener, adInfo);
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                if (AdLog.isEnabled()) {
                    AdLog.log("KoalaController.loadSolarAdByAdSource:onFailure " + errMsg + ", error code is " + errCode);
                }
                if (adSourcePos + 1 < adSources.length) {
                    loadSolarAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestAdListener);
                } else {
                    KoalaNotification.notifyAdLoadFailed(requestAdListener, errMsg, errCode);
                }
            }
        });
    }

    /**
     * load banner ad according to ad source
     *
     * @param adSources
     * @param adSourcePos
     * @param adRequestSetting
     * @param requestBannerAdListener
     */
    private void loadSolarBannerAdByAdSource(final String[] adSources, final int adSourcePos,
                                             final AdRequestParams adRequestSetting,
                                             final NativeLoadListener requestBannerAdListener) {
        // Each banner attempt builds a fresh loader, so no banner manager is cached between
        // requests. An unknown source name ends the chain immediately with code 1017 instead of
        // trying the next entry.
        if ("XM".equals(adSources[adSourcePos])) {
            BannerAdLoader bannerAdLoader = new BannerAdLoader(mContext);
            bannerAdLoader.loadAd(adRequestSetting, new NativeLoadListener() {

                @Override
                public void onSuccess(BannerContainer banner) {
                    if (AdLog.isEnabled()) {
                        AdLog.log("XM banner ad load succeed.");
                    }
                    KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, banner);
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    if (adSourcePos + 1 < adSources.length) {
                        loadSolarBannerAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestBannerAdListener);
                    } else {
                        KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errMsg, errCode);
                    }
                }
            });
        } else if ("AM".equals(adSources[adSourcePos])) {
            AdmobBannerAdManager admobBannerAdManager = new AdmobBannerAdManager(mContext);
            admobBannerAdManager.loadBannerAd(adRequestSetting, new NativeLoadListener() {

                @Override
                public void onSuccess(BannerContainer banner) {
                    if (AdLog.isEnabled()) {
                        AdLog.log("AM banner ad load succeed.");
                    }
                    // The banner is detached from any existing parent so the caller can add it to
                    // its own ViewGroup; a view can have only one parent.
                    if (banner.getParent() != null) {
                        ((ViewGroup) banner.getParent()).removeView(banner);
                    }
                    KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, banner);
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    if (adSourcePos + 1 < adSources.length) {
                        loadSolarBannerAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestBannerAdListener);
                    } else {
                        KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errMsg, errCode);
                    }
                }
            });
        } else if ("FB".equals(adSources[adSourcePos])) {
            FacebookBannerAdManager bannerAdManager = new FacebookBannerAdManager(mContext);
            bannerAdManager.loadBannerAd(adRequestSetting, new NativeLoadListener() {

                @Override
                public void onSuccess(BannerContainer banner) {
                    if (AdLog.isEnabled()) {
                        AdLog.log("FB banner ad load succeed.");
                    }
                    KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, banner);
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    if (adSourcePos + 1 < adSources.length) {
                        loadSolarBannerAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestBannerAdListener);
                    } else {
                        KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errMsg, errCode);
                    }
                }
            });
        } else {
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner ad source not exists.", 1017);
        }

    }

    /**
     * load ad according to ad source
     *
     * @param adSources
     * @param adSourcePos
     * @param adRequestSetting
     * @param requestAdListener
     */
    private void loadSolarInterstitialAdByAdSource(final String[] adSources, final int adSourcePos,
                                                   final AdRequestParams adRequestSetting, final AdLoadListener requestAdListener) {
        // Each successful interstitial is recorded with its source name in
        // mInterstitialAdSourceMap, because showSolarInterstitialAd dispatches on that name later.
        if ("XM".equals(adSources[adSourcePos])) {
            // The manager fields are overwritten on every load, so a show is always sent to the
            // most recently created manager of that source.
            mNativeAdManager = NativeAdManager.getOrCreateInstance(mContext);
            mNativeAdManager.loadInterstitialAd(adRequestSetting, new AdLoadListener() {
                @Override
                public void onSuccess(AdInfo adInfo) {
                    mInterstitialAdSourceMap.put(adInfo, "XM");
                    if (AdLog.isEnabled()) {
                        AdLog.log("mInterstitialAdSourceMap:" + mInterstitialAdSourceMap.size());
                    }
                    KoalaNotification.notifyAdLoaded(requestAdListener, adInfo);
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    if (adSourcePos + 1 < adSources.length) {
                        loadSolarInterstitialAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestAdListener);
                    } else {
                        KoalaNotification.notifyAdLoadFailed(requestAdListener, errMsg, errCode);
                    }
                }
            });
        } else if ("AM".equals(adSources[adSourcePos])) {
            mAdmobInterstitialAdManager = new AdmobInterstitialAdManager(mContext);
            mAdmobInterstitialAdManager.loadInterstitialAd(adRequestSetting, new AdLoadListener() {
                @Override
                public void onSuccess(AdInfo adInfo) {
                    mInterstitialAdSourceMap.put(adInfo, "AM");
                    if (AdLog.isEnabled()) {
                        AdLog.log("mInterstitialAdSourceMap:" + mInterstitialAdSourceMap.size());
                    }
                    KoalaNotification.notifyAdLoaded(requestAdListener, adInfo);
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    if (adSourcePos + 1 < adSources.length) {
                        loadSolarInterstitialAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestAdListener);
                    } else {
                        KoalaNotification.notifyAdLoadFailed(requestAdListener, errMsg, errCode);
                    }
                }
            });
        } else if ("FB".equals(adSources[adSourcePos])) {
            mFacebookInterstitialAdManager = new FacebookInterstitialAdManager(mContext);
            mFacebookInterstitialAdManager.loadInterstitialAd(adRequestSetting, new AdLoadListener() {
                @Override
                public void onSuccess(AdInfo adInfo) {
                    mInterstitialAdSourceMap.put(adInfo, "FB");
                    if (AdLog.isEnabled()) {
                        AdLog.log("mInterstitialAdSourceMap:" + mInterstitialAdSourceMap.size());
                    }
                    KoalaNotification.notifyAdLoaded(requestAdListener, adInfo);
                }

                @Override
                public void onFailure(String errMsg, int errCode) {
                    if (adSourcePos + 1 < adSources.length) {
                        loadSolarInterstitialAdByAdSource(adSources, adSourcePos + 1, adRequestSetting, requestAdListener);
                    } else {
                        KoalaNotification.notifyAdLoadFailed(requestAdListener, errMsg, errCode);
                    }
                }
            });
        } else {
            // An unknown source name stops the interstitial chain with code 1017 without trying
            // the remaining entries.
            KoalaNotification.notifyAdLoadFailed(requestAdListener, "interstitial ad source not exists.", 1017);
        }
    }

    /**
     * check if the ad configuration needs to be updated
     *
     * @param context
     */
    private void updateAdConfig(Context context) {
        if (AdLog.isEnabled()) {
            AdLog.log("update ad config");
        }
        // update after the configured interval, but not more often than every 2 hours
        int timeInterval = AdConfig.getUpdateIntervalHours() > 2 ? AdConfig.getUpdateIntervalHours() : 2;
        // The configured interval is floored at 2 hours: a configured value of 1 becomes 2, so the
        // config is refreshed at most once per 7,200,000 ms. timeInterval * 60 * 60 * 1000 is int
        // arithmetic, so intervals of about 597 hours or more overflow before the comparison.
        if (System.currentTimeMillis() - KoalaCachedData.AD_CONFIG_LAST_UPDATE_TIMESTAMP
                > timeInterval * 60 * 60 * 1000) {
            if (AdLog.isEnabled()) {
                AdLog.log("update ad config when request ad");
            }
            AdConfig.update(context);
        }
    }

    /**
     * stop preload the nativeAd
     *
     * @param ad Ad Unit
     */
    protected void cancelSolarPreload(final AdInfo ad) {
        // The lookup uses getStrategy() as the source and getAdSource() as the key, which must
        // match the values used when the ad was loaded, or a new empty manager is created instead.
        final AdService adManager = getManager(ad.getStrategy(), ad.getAdSource());
        adManager.unPreload(ad);
    }

    /**
     * forget the ad source recorded for an interstitial ad
     *
     * @param ad Ad Unit
     */
    protected void destroyInterstitialAd(final AdInfo ad) {
        // A null ad is ignored; otherwise the source record is dropped so later shows report
        // "interstitial ad not exists".
        if (ad != null) {
            if (mInterstitialAdSourceMap.containsKey(ad)) {
                mInterstitialAdSourceMap.remove(ad);
            }
        }
    }

    /**
     * @param adSource
     * @param oId
     * @return AdService
     */
    protected AdService getManager(final String adSource, final String oId) {
        // Without category and size, a missing manager is created just as it is in the
        // four-argument overload.
        return getManager(adSource, oId, null, null);
    }

    /**
     * @param adSource
     * @param adId
     * @return AdService
     */
    protected AdService getManager(final String adSource, final String adId, final String category, final String size) {
        AdService manager = null;
        if (AdLog.isEnabled()) {
            AdLog.log("KoalaController.getManager(): ad source is>" + adSource);
        }


        // Managers are cached per source and then per ad id. An unknown source name uses the "XM"
        // bucket, but the manager type is still chosen from the given name, so it becomes a
        // NativeAdManager.
        HashMap<String, AdService> managers = mAdManagerMap.get(adSource);


        if (null == managers) {

            if (AdLog.isEnabled()) {
                AdLog.log("KoalaController.getManager(): adsource is Nimbus");
            }
            managers = mAdManagerMap.get("XM");
        }
        manager = managers.get(adId);
        if (null == manager) {


            if ("AM".equals(adSource)) {

                if (AdLog.isEnabled()) {
                    AdLog.log("KoalaController.getManager(): create a new AdmobNativeAdManager object.");
                }
                manager = new AdmobNativeAdManager(mContext);

            } else if ("FB".equals(adSource)) {

                if (AdLog.isEnabled()) {
                    AdLog.log("KoalaController.getManager(): create a new FacebookAdManager object.");
                }

                // All "FB" ad ids share the single FbNativeAdManager created in the constructor; a
                // new one is made only if that field is null.
                if (null != mFbNativeAdManager) {
                    manager = mFbNativeAdManager;
                } else {
                    manager = new FbNativeAdManager(mContext);
                }

            } else {


                manager = new NativeAdManager(mContext);


            }
            // The manager is created once and reused for every later call with the same source and
            // ad id, including a null ad id.
            managers.put(adId, manager);
        }

        return manager;

    }

    /**
     * request for the new ad
     *
     * @param adRequest        the infomation of the ad need,include adId and packageName.
     * @param adLoadListener the callback
     */
    protected void loadSolarAd(final AdRequestParams adRequest, final AdLoadListener adLoadListener) {

        if (AdLog.isEnabled()) {
            AdLog.log("loadSolarAd, package name is " + adRequest.getPkgName());
        }

        String oid = adRequest.getAdId(); // oid equal to ad placement id
        // check if the same oid requests ad too frequently
        if (!TextUtils.isEmpty(oid)) {
            // Only non-empty oids are throttled; requests with a null or empty ad id skip the
            // frequency check and are never recorded.
            if (mOidRequestTimeMap.containsKey(oid)) {
                long lastRequestTime = mOidRequestTimeMap.get(oid);
                // request ad is too frequent,within 1 second,return onFailure.
                if (System.currentTimeMillis() - lastRequestTime < 1000) {
                    mOidRequestTimeMap.put(oid, System.currentTimeMillis());
                    KoalaNotification.notifyAdLoadFailed(adLoadListener, "reqeust ad too frequently", 1024);
                    return;
                } else {
                    mOidRequestTimeMap.put(oid, System.currentTimeMillis());
                }
            } else {
                mOidRequestTimeMap.put(oid, System.currentTimeMillis());
            }
        }
        // A missing size defaults to "100x100" before any source sees the request.
        if (TextUtils.isEmpty(adRequest.getSize())) {
            adRequest.setSize("100x100");
        }

        // Source selection order: the per-oid KoalaAdSource list first, then the per-oid string
        // list, then the ad source name, and finally "XM" when a package name is present or the
        // ad source name is "XM".
        if (KoalaThirdSDKAdData.OID_KOALA_AD_SOURCES_MAP.containsKey(adRequest.getAdId())) {
            loadNewSolarAdByAdSource(KoalaThirdSDKAdData.OID_KOALA_AD_SOURCES_MAP.get(adRequest.getAdId()), START_POS, adRequest, adLoadListener);
        } else if (KoalaThirdSDKAdData.OID_AD_SOURCES_MAP != null && KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.containsKey(adRequest.getAdId())) {
            loadSolarAdByAdSource(KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.get(adRequest.getAdId()), START_POS, adRequest, adLoadListener);
        } else if (TextUtils.isEmpty(adRequest.getPkgName()) && !"XM".equals(adRequest.getAdSourceName())) {
            if ("AM".equals(adRequest.getAdSourceName())) {
                loadSolarAdByAdSource(new String[]{"AM"}, START_POS, adRequest, adLoadListener);
            } else if ("FB".equals(adRequest.getAdSourceName())) {
                loadSolarAdByAdSource(new String[]{"FB"}, START_POS, adRequest, adLoadListener);
            } else {
                loadSolarAdByAdSource(AdConfig.getAdSources(), START_POS, adRequest, adLoadListener);
            }
        } else {
            loadSolarAdByAdSource(new String[]{"XM"}, START_POS, adRequest, adLoadListener);
        }

        // The config check runs after the load has been dispatched, so a refresh here affects
        // later requests rather than this one.
        updateAdConfig(mContext);
    }

    /**
     * request for the new ad(s)
     *
     * @param adRequest        the infomation of the ad need,include adId and packageName.
     * @param adLoadListener the callback
     */
    protected void loadSolarAdList(final AdRequestParams adRequest, final ListCallback adLoadListener) {
        // Ad lists are always served by the "XM" manager for this ad id, whatever the package
        // name.
        getManager("XM", adRequest.getAdId()).loadAdList(adRequest, adLoadListener);
    }

    /**
     * request for the new banner ad
     *
     * @param adRequest             the information of the ad need,include adId and packageName.
     * @param requestBannerAdListener the callback
     */
    protected void loadSolarBannerAd(final String[] adSources, final int adSourcePos,
                                     final AdRequestParams adRequest, final NativeLoadListener requestBannerAdListener) {
        // The ad source name overrides the caller's source list; adSourcePos is ignored and every
        // load starts at START_POS.
        if ("XM".equals(adRequest.getAdSourceName())) {
            loadSolarBannerAdByAdSource(new String[]{"XM"}, START_POS, adRequest, requestBannerAdListener);
        } else if ("AM".equals(adRequest.getAdSourceName())) {
            loadSolarBannerAdByAdSource(new String[]{"AM"}, START_POS, adRequest, requestBannerAdListener);
        } else if ("FB".equals(adRequest.getAdSourceName())) {
            loadSolarBannerAdByAdSource(new String[]{"FB"}, START_POS, adRequest, requestBannerAdListener);
        } else {
            loadSolarBannerAdByAdSource(adSources, START_POS, adRequest, requestBannerAdListener);
        }
        updateAdConfig(mContext);
    }

    /**
     * request for the new interstitial ad
     *
     * @param adRequest   the information of the ad need,include adId and packageName.
     * @param adLoadListener the callback
     */
    protected void loadSolarInterstitialAd(final String[] adSources, final int adSourcePos,
                                           final AdRequestParams adRequest, final AdLoadListener adLoadListener) {
        // As with banners, an ad source name of "XM", "AM" or "FB" forces that single source, and
        // adSourcePos is not used.
        if ("XM".equals(adRequest.getAdSourceName())) {
            loadSolarInterstitialAdByAdSource(new String[]{"XM"}, START_POS, adRequest, adLoadListener);
        } else if ("AM".equals(adRequest.getAdSourceName())) {
            loadSolarInterstitialAdByAdSource(new String[]{"AM"}, START_POS, adRequest, adLoadListener);
        } else if ("FB".equals(adRequest.getAdSourceName())) {
            loadSolarInterstitialAdByAdSource(new String[]{"FB"}, START_POS, adRequest, adLoadListener);
        } else {
            loadSolarInterstitialAdByAdSource(adSources, START_POS, adRequest, adLoadListener);
        }
        updateAdConfig(mContext);
    }

    /**
     * open a nativeAd,this will callback the ad url.
     *
     * @param ad      Ad Unit;do not fill it manually; always use the NativeAd returned by AdLoadListener.onSuccess(),
     *                unless you know what you are doing
     * @param urlCallback the callback
     */
    protected void openSolarAd(final AdInfo ad, UrlCallback urlCallback) {
        // A null ad is ignored and urlCallback is never invoked.
        if (null != ad) {
            if (AdLog.isEnabled()) {
                AdLog.log("KoalaController.openPlutoAd(): Manager is >" + getManager(ad.getStrategy(), ad.getAdSource()).getClass().getName());
            }
            getManager(ad.getStrategy(), ad.getAdSource()).open(ad, urlCallback);
        }
    }

    /**
     * register the view that shows a nativeAd.
     *
     * @param ad              Ad Unit
     * @param adView          the view showing the ad
     * @param preloadCallback the callback
     */
    protected void registerSolarAdView(final AdInfo ad, final View adView, PreloadCallback preloadCallback) {
        final AdService adManager = getManager(ad.getStrategy(), ad.getAdSource());

        adManager.registerNativeAdView(ad, adView, preloadCallback);
    }

    /**
     * report a impression event to the server,we should report the impression event each times
     * when the ad is displayed.
     *
     * @param ad Ad Unit
     */
    protected void showSolarAd(final AdInfo ad) {
        final AdService adManager = getManager(ad.getStrategy(), ad.getAdSource());
        adManager.impression(ad);
    }

    /**
     * report the image impression event to the server
     *
     * @param ad Ad Unit
     */
    protected void showSolarAdImage(final AdInfo ad) {
        final AdService adManager = getManager(ad.getStrategy(), ad.getAdSource());
        adManager.impressionImage(ad);
    }

    /**
     * show interstitialAd ,this will callback the ad url.
     *
     * @param ad      Ad Unit
     * @param urlCallback the callback
     */
    protected void showSolarInterstitialAd(final AdInfo ad, UrlCallback urlCallback) {
        if (AdLog.isEnabled()) {
            AdLog.log("mNativeAdManager " + mNativeAdManager);
            AdLog.log("mInterstitialAdSourceMap.get(nativeAd) is " + mInterstitialAdSourceMap.get(ad));
        }
        // A show succeeds only for an ad that has a recorded source and whose manager field is
        // set; otherwise the callback is told through notifyAdPreloaded.
        if (!TextUtils.isEmpty(mInterstitialAdSourceMap.get(ad))) {
            if (mNativeAdManager != null && "XM".equals(mInterstitialAdSourceMap.get(ad))) {
                mNativeAdManager.showInterstitialAd(ad, urlCallback);
            } else if (mAdmobInterstitialAdManager != null && "AM".equals(mInterstitialAdSourceMap.get(ad))) {
                mAdmobInterstitialAdManager.showInterstitialAd(ad, urlCallback);
            } else if (mFacebookInterstitialAdManager != null && "FB".equals(mInterstitialAdSourceMap.get(ad))) {
                mFacebookInterstitialAdManager.showInterstitialAd(ad, urlCallback);
            } else {
                KoalaNotification.notifyAdPreloaded(urlCallback, "interstitial ad source not exists");
            }
        } else {
            KoalaNotification.notifyAdPreloaded(urlCallback, "interstitial ad not exists");
        }
    }

    /**
     * unregister a nativeAd
     *
     * @param ad Ad Unit
     */
    protected void unregisterSolarAdView(final AdInfo ad) {
        final AdService adManager = getManager(ad.getStrategy(), ad.getAdSource());
        adManager.unregisterNativeAdView(ad);
    }
}
