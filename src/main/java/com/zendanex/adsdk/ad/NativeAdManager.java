/*
 * Loads native, list and interstitial ads and tracks their impressions, opens and click views.
 * Every load goes through requestAds, which queues work on a single-thread executor. That worker
 * either replays cachedAds when the last server result is too recent, or builds the shared
 * AdRequest and hands it to a NativeAdRequest. The success listeners record lastRequestTime and
 * refill cachedAds, so each fetch sets both the throttle window and the cache. Per-ad actions go
 * through getAdHandler, which keeps one AdServer per AdInfo and cancels the previous ad's handler
 * when another ad is used.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalrara.pluto.magic.KoalaMagicCacheAd;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.common.AdResourceCache;
import com.zendanex.adsdk.config.AdSources;
import com.zendanex.adsdk.common.RequestDefaults;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.AppInfo;
import com.zendanex.adsdk.utils.CallbackDispatcher;
import com.zendanex.adsdk.utils.MainThread;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages native and interstitial ad loading. It reuses one AdRequest across every request and
 * keeps the most recent server result in cachedAds, which serves throttled requests.
 */
public class NativeAdManager implements AdService {
    private Context context;
    private String apiUrl;
    /**
     * Set only while sendRequest runs on the worker, and null otherwise.
     */
    private NativeAdRequest currentTask = null;
    /**
     * Latest ads from a successful load. It is created by init, replaced wholesale by cacheAds,
     * and copied out by throttled requests.
     */
    private List<AdInfo> cachedAds = null;
    /**
     * Views that registerNativeAdView gave a click listener, keyed by ad so that
     * unregisterNativeAdView can clear that listener later.
     */
    private final Map<AdInfo, View> clickViews = new HashMap<>();
    private Toast loadingToast;

    /**
     * One AdServer per ad, created on first use by getAdHandler. Entries are never removed, so a
     * cancelled handler is returned again for the same ad.
     */
    Map<AdInfo, AdServer> adHandlers;

    /**
     * The ad whose handler getAdHandler created most recently.
     */
    private AdInfo lastAd = null;
    /**
     * Time of the last result accepted by a success listener, which requestAds compares against to
     * decide whether to serve the cache. It starts at 0, so the first request goes to the server.
     */
    private long lastRequestTime = 0L;
    /**
     * Scheduling time of the newest task, used as its key in NativeAdAgent's interrupt flags.
     */
    private long lastSyncTime = 0L;

    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * First ad of the last interstitial load. openPendingAd opens it once, and release clears it.
     */
    private AdInfo pendingAd = null; // for interstitial ad
    /**
     * Both bitmaps are loaded for the interstitial and handed to AdResourceCache by
     * showInterstitialAd, which then sets these fields back to null.
     */
    private Bitmap bannerBitmap;
    private Bitmap imageBitmap;

    /**
     * Created once by buildRequest and reused, so only the per-request fields change on later
     * calls.
     */
    private AdRequest adRequest;

    /**
     * Process-wide instance. getInstance returns null until getOrCreateInstance has run, and any
     * context passed to getOrCreateInstance after the first is ignored.
     */
    private static NativeAdManager instance = null;

    /**
     * Skips init, so context, cachedAds and adHandlers stay null until init is called.
     */
    public NativeAdManager() {
    }

    public NativeAdManager(Context ctx) {
        init(ctx);
    }

    public synchronized static NativeAdManager getInstance() {
        return instance;
    }

    public synchronized static NativeAdManager getOrCreateInstance(Context ctx) {
        if (instance == null) {
            instance = new NativeAdManager(ctx);
        }

        return instance;
    }

    /**
     * Shown on a click while the ad's URL is resolved. The field keeps the toast so
     * cancelLoadingToast can hide it early.
     */
    private void showLoadingToast() {
        loadingToast = Toast.makeText(context, "ad opening, please wait.", Toast.LENGTH_SHORT);
        loadingToast.show();
    }

    private void cancelLoadingToast() {
        if (loadingToast != null) {
            loadingToast.cancel();
        }
    }

    /**
     * Any call for an ad other than lastAd cancels lastAd's handler, but lastAd moves only when a
     * new handler is created. For example, with handlers for A and B and lastAd A, every call for
     * B cancels A again.
     */
    AdServer getAdHandler(AdInfo ad) {
        // cancel the last ad's task when a different ad comes in
        if (lastAd != null && lastAd != ad) {
            if (adHandlers.get(lastAd) != null) {
                adHandlers.get(lastAd).cancel("cancel lastad in back");
            }
        }

        if (adHandlers.get(ad) != null) {
            return adHandlers.get(ad);
        } else {
            lastAd = ad;
            AdServer adServer = new AdServer();
            adHandlers.put(ad, adServer);
            return adServer;
        }
    }

    /***
     * 构建请求对象
     */
    AdRequest buildRequest(Context ctx, AdRequestFactory.AdRequestParams adRequestSetting, int length) {
        if (AdLog.isEnabled())
            AdLog.d("adRequestSetting.getPkgname() >> " + adRequestSetting.getPkgName());

        // The device and app fields, start and url are filled only the first time. For example,
        // the category from the first settings stays for every later request.
        if (adRequest == null) {
            adRequest = new AdRequest();
            adRequest.setCategory(adRequestSetting.getCategory());
            adRequest.setAppVersion(AppFilter.getAppVersion(ctx));
            adRequest.setAppKey(AppFilter.getAppKey(ctx));
            adRequest.setDuid(AppFilter.getDuid(ctx));
            adRequest.setRom(Build.VERSION.RELEASE);
            adRequest.setLang(AppFilter.getLang(ctx));
            adRequest.setAndroidId(AppFilter.getAndroidId(ctx));
            adRequest.setCountry(AppFilter.getCountry(ctx));
            adRequest.setNetOp(AppFilter.getNetOp(ctx));
            adRequest.setModel(AppFilter.getModel());

            adRequest.setResolution(AppInfo.getResolution(ctx));

            if (!TextUtils.isEmpty(AppFilter.getGaid(ctx))) {
                adRequest.setGaid(AppFilter.getGaid(ctx));
            }

            if (!TextUtils.isEmpty(AppFilter.getNetwork(ctx))) {
                adRequest.setNetwork(AppFilter.getNetwork(ctx));
            }

            adRequest.setStart(RequestDefaults.startIndex);
            adRequest.setUrl(apiUrl);
        }

        // the limit follows the length of each request
        adRequest.setLimit(RequestDefaults.startIndex + length - 1);

        // The limit set just above is startIndex + length - 1, so with a startIndex of 1 and a
        // length of 5 the limit is 5. size, pkgName and objId are always overwritten.
        adRequest.setSize(adRequestSetting.getSize());
        // Icon size and extras change only when given, so an empty icon size or null extras keeps
        // the value from the previous request.
        if (!TextUtils.isEmpty(adRequestSetting.getIconSize())) {
            adRequest.setIconSize(adRequestSetting.getIconSize());
        }

        if (adRequestSetting.getExtras() != null) {
            adRequest.setParams(adRequestSetting.getExtras());
        }

        adRequest.setPkgName(adRequestSetting.getPkgName());
        adRequest.setObjId(adRequestSetting.getAdId());
        if (AdLog.isEnabled())
            AdLog.d("NativeAdManager::getRequest() setVs");
        // vs is derived from the finished JSON body plus start and limit, so it has to be computed
        // after every other field is set. Changing a field afterwards would leave vs based on the
        // old body.
        adRequest.setVs(AppFilter.buildVs(ctx, adRequest.buildRequestJson(), adRequest.getStart(), adRequest.getLimit()));

        if (AdLog.isEnabled())
            AdLog.d("NativeAdManager::getRequest() setVs done");
        return adRequest;
    }

    /**
     * Requests exactly one ad with allowList false, which selects the non-list request interval in
     * requestAds.
     */
    public void loadInterstitialAd(final AdRequestFactory.AdRequestParams adRequestSetting, final AdCallbacks.AdLoadListener callback) {
        // The network check runs before the ad id check, so with no network a missing id is still
        // reported as 1005.
        if (!AppFilter.isNetworkAvailable(context)) {
            //失败的通知
            KoalaNotification.notifyAdLoadFailed(callback, "network is not available", 1005);
            return;
        }

        // fill-in default values for Interstitial Ad
        if (TextUtils.isEmpty(adRequestSetting.getSize())) {
            // The defaults are written into the caller's settings object, so the caller sees
            // 1200x628 and w100 after this call.
            adRequestSetting.setSize("1200x628"); // banner image
        }

        if (TextUtils.isEmpty(adRequestSetting.getIconSize())) {
            adRequestSetting.setIconSize("w100"); // icon
        }

        if (TextUtils.isEmpty(adRequestSetting.getAdId())) {
            CallbackDispatcher.onFailure(callback, "oid is null or empty", 1004);
            return;
        }

        // load from server
        requestAds(adRequestSetting, new AdCallbacks.ListLoadListener() {
            @Override
            public void onFailure(String message, int errorCode) {
                CallbackDispatcher.onFailure(callback, message, errorCode);
            }

            @Override
            public void onSuccess(String message, List<AdInfo> ads) {
                if (AdLog.isEnabled())
                    AdLog.d(">>>>> native ad loaded...");

                // 记录时间戳
                lastRequestTime = System.currentTimeMillis();
                // The time is stamped before this check, so an empty result still starts a new
                // throttle window.
                if (ads.size() == 0) {
                    CallbackDispatcher.onFailure(callback, "ad is null", 1022);
                    return;
                }

                // cache the ads, must for interstitial ad
                cacheAds(ads);
                // Only the first ad is kept for display, while all of them stay in cachedAds.
                pendingAd = ads.get(0); // store the first ad, show it later
                final String bannerUrl = pendingAd.getTrackParams().get(adRequestSetting.getSize());
                final String imageUrl = pendingAd.getImageUrl();

                // Both creatives are required. The banner URL is looked up in the ad's track
                // params, using the settings' size value as the key.
                if (TextUtils.isEmpty(bannerUrl) || TextUtils.isEmpty(imageUrl)) {
                    CallbackDispatcher.onFailure(callback, "creative image is null",
                            1016);
                    return;
                }

                // load bitmap and notify
                MainThread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AdLog.isEnabled())
                            AdLog.d(">>>>> interstitial ad loading...");
                        // Both bitmaps load inside the task posted to the main-thread handler. The
                        // success callback and the impression run only after both loads finish.
                        bannerBitmap = AppFilter.loadBitmap(bannerUrl); // banner bitmap
                        imageBitmap = AppFilter.loadBitmap(imageUrl); // image bitmap

                        if (AdLog.isEnabled())
                            AdLog.d(">>>>> interstitial bitmap loaded...");

                        // The ad is marked SHOW_CACHE and its impression is reported here, before
                        // showInterstitialAd is ever called.
                        pendingAd.setAppPackage("SHOW_CACHE");
                        final AdInfo currentAd = pendingAd;
                        CallbackDispatcher.onSuccess(callback, currentAd);
                        impression(currentAd);
                    }
                }); // post

            }
        }, 1, false);
    }

    /**
     * synchronized only covers scheduling and lastSyncTime. The Runnable body runs later on the
     * single worker, one task at a time, since tasks share adRequest, currentTask and cachedAds.
     */
    public synchronized void requestAds(final AdRequestFactory.AdRequestParams req, final AdCallbacks.ListLoadListener callback, final int length, final boolean allowList) {
        if (AdLog.isEnabled()) {
            AdLog.d("NativeAdManager::syncUpdateAdList start");
            AdLog.d("adRequestSetting.getPkgname() >> " + req.getPkgName());
        }

        //处理请求
        // this must only be run on ad-worker
        final long currentSyncTime = System.currentTimeMillis();
        // currentSyncTime is taken when the task is scheduled, so it identifies this task even if
        // the task starts late.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!AppFilter.isNetworkAvailable(context)) {
                    callback.onFailure("network is not available", 1005);
                } else {
                    // Requests closer than the configured interval to the last server result are
                    // answered from cachedAds. For example, with a 30000 ms interval, a call 10000
                    // ms after the last fetch gets the cache. Math.abs also treats a clock set
                    // backwards as recent.
                    final long current = System.currentTimeMillis();
                    //如果请求的时间间隔小于设定的时间
                    if (Math.abs(current - lastRequestTime) < AdConfig.getRequestInterval(allowList)) {
                        // A copy is passed because the success listeners call cacheAds, which
                        // clears cachedAds before refilling it. Passing cachedAds itself would
                        // empty the very list being added back.
                        List<AdInfo> ads = new LinkedList<>();
                        for (AdInfo ad : cachedAds) {
                            ads.add(ad);
                        }

                        if (ads.size() > 0) {
                            // A cache-served success keeps the time of the last server request.
                            long served = lastRequestTime;
                            callback.onSuccess("request interval too short,use cache", ads);
                            lastRequestTime = served;
                        } else {
                            callback.onFailure("request interval too short", 1021);
                        }
                    } else {
                        // buildRequest changes the shared adRequest in place, which relies on the
                        // single worker running one task at a time.
                        adRequest = buildRequest(context, req, length);
                        // currentSyncTime is passed to sendRequest. It is also the key that the
                        // next requestAds call marks true in NativeAdAgent's interrupt flags.
                        currentTask = new NativeAdRequest(context, callback, req.getAdId());
                        if (AdLog.isEnabled())
                            AdLog.d("NativeAdManager::updateAdDataList() sendRequest");

                        //请求数据
                        currentTask.sendRequest(adRequest, allowList, currentSyncTime, req.isCacheEnabled());

                        currentTask = null;
                    }
                }
            }
        };

        // Each new request flags the previous task by its timestamp before recording its own. The
        // first call has lastSyncTime 0 and flags nothing.
        if (lastSyncTime != 0L) {
            NativeAdAgent.getInterruptFlags().put(lastSyncTime, true); // flag the previous sync task
        }

        lastSyncTime = currentSyncTime;
        executor.submit(task);
    }

    public void showInterstitialAd(AdInfo ad, AdCallbacks.UrlCallback callback) {
        // Without a loaded banner, the ad is opened through CallbackDispatcher.openFallback
        // instead of the interstitial screen.
        if (bannerBitmap == null) {
            CallbackDispatcher.openFallback(ad, callback); // defaults to open
        } else {
            // Ownership of the bitmaps moves to AdResourceCache. Nulling the fields keeps release
            // from recycling bitmaps the screen still shows, and sends a second show without a new
            // load down the fallback path.
            AdResourceCache.clear();
            // update resource cache
            AdResourceCache.adBitmap = bannerBitmap;
            bannerBitmap = null;
            AdResourceCache.iconBitmap = imageBitmap;
            imageBitmap = null;
            AdResourceCache.title = ad.getTitle();
            AdResourceCache.description = ad.getDescription();
            AdResourceCache.ctaText = ad.getCtaText();

            // start activity
            Intent intent = new Intent(context, AdInterstitialActivity.class);
            // The stored context may not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (AdLog.isEnabled())
                AdLog.d("NaitveAdManager.showInterstitalAd(): going to start new activity");

            // The show is reported before the activity starts.
            KoalaReport.reportPlutoData(context, "ad_show", ad.getAdSource(), ad.getAdId(), "show", ad.getClickParams());
            context.startActivity(intent);
        }
    }

    public void openPendingAd(AdCallbacks.UrlCallback callback) {
        // pendingAd is cleared after open, so a second call does nothing until another
        // interstitial load.
        if (pendingAd != null) {
            open(pendingAd, callback);
            pendingAd = null;
        }
    }

    void cacheAds(List<AdInfo> ads) {
        // A null list leaves the cache as it is. Otherwise its contents are replaced, and an empty
        // list empties it.
        if (ads != null) {
            cachedAds.clear();
            for (AdInfo ad : ads) {
                cachedAds.add(ad);
            }
        }
    }

    /**
     * The bitmaps are recycled and dropped, so a later showInterstitialAd opens the ad directly.
     */
    public void release() {
        if (pendingAd != null) {
            pendingAd = null;
        }

        // safely release bitmaps cache
        if (bannerBitmap != null && !bannerBitmap.isRecycled()) {
            bannerBitmap.recycle();
        }
        bannerBitmap = null;

        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        imageBitmap = null;
    }

    void init(Context ctx) {
        if (AdLog.isEnabled())
            AdLog.d("NativeAdManager init");

        this.context = ctx;

        // Base URL of every AdRequest. buildRequest copies it into the request only when that
        // request is first created.
        apiUrl = "https://api.adserver.example/api/getADResource";
        if (AdSources.enabled) {
            apiUrl = "https://api.adserver.example/api/getADResource";
        }

        // These collections are created only here, and requestAds, cacheAds and getAdHandler all
        // depend on init having run.
        cachedAds = new LinkedList<AdInfo>();
        adHandlers = new HashMap<AdInfo, AdServer>();
    }

    @Override
    public void impression(AdInfo ad) {
        // impression, impressionImage and open all go through getAdHandler, so acting on one ad
        // may cancel the previous ad's handler.
        getAdHandler(ad).impression(context, ad);
    }

    @Override
    public void impressionImage(AdInfo ad) {
        getAdHandler(ad).impressionImage(context, ad);
    }

    @Override
    public void loadAd(final AdRequestFactory.AdRequestParams adRequestSetting, final AdCallbacks.AdLoadListener callback) {
        if (AdLog.isEnabled()) {
            AdLog.d("load ad package name " + adRequestSetting.getPkgName());
        }

        // Only a null ad id fails here. An empty id goes on, unlike in loadInterstitialAd, which
        // also rejects empty ids.
        if (adRequestSetting.getAdId() == null) {
            CallbackDispatcher.onFailure(callback, "oid is null", 1004);
        } else if (AdConfig.getRequestMode() == 1) {
            // Request mode 1 bypasses requestAds, the throttle and cachedAds entirely.
            KoalaMagicCacheAd.loadCachedAd(context, adRequestSetting, callback);
        } else {
            requestAds(adRequestSetting, new AdCallbacks.ListLoadListener() {
                @Override
                public void onFailure(String message, int errorCode) {
                    if (AdLog.isEnabled())
                        AdLog.d("NativeAdManager::requestAd onFailure:msg:" + message + " errorCode:" + errorCode);
                    CallbackDispatcher.onFailure(callback, message, errorCode);

                }

                @Override
                public void onSuccess(String message, List<AdInfo> ads) {
                    if (AdLog.isEnabled())
                        AdLog.d("NativeAdManager::requestAd onSuccess：" + message);

                    // All returned ads are cached, but only the first one reaches the listener.
                    lastRequestTime = System.currentTimeMillis();
                    // cache the ads, must
                    cacheAds(ads);
                    //返回
                    CallbackDispatcher.onSuccess(callback, ads.get(0));
                }
            }, 1, false);
        }
    }

    @Override
    public void loadAdList(final AdRequestFactory.AdRequestParams req, final AdCallbacks.ListCallback callback) {
        final String oid = req.getAdId();
        final int length = req.getCount();

        if (oid == null) {
            CallbackDispatcher.onFailure(callback, "oid is null", 1004);
        } else {
            int adListMaxLength = AdConfig.getAdListMaxLength();

            if (AdLog.isEnabled()) {
                AdLog.d("loadAdList length is " + length);
                AdLog.d("ad_list_max_length is " + adListMaxLength);
            }

            // The count is capped by the configured maximum. For example, a count of 20 with a
            // maximum of 10 requests 10.
            int len = length <= adListMaxLength ? length : adListMaxLength;

            requestAds(req, new AdCallbacks.ListLoadListener() {

                @Override
                public void onFailure(String message, int errorCode) {
                    if (AdLog.isEnabled())
                        AdLog.d("NativeAdManager::requestAd onFailure:" + message + " error code:" + errorCode);
                    CallbackDispatcher.onFailure(callback, message, errorCode);
                }

                @Override
                public void onSuccess(String message, List<AdInfo> ads) {
                    // 新的广告全部通过缓存方式显示
                    if (AdLog.isEnabled())
                        AdLog.d("NativeAdManager::requestAd onSuccess：" + message);
                    lastRequestTime = System.currentTimeMillis();

                    // The cache mode is set before caching, so throttled calls also return ads
                    // marked PRELOAD_CACHE.
                    for (AdInfo ad : ads) {
                        ad.setAppPackage("PRELOAD_CACHE");
                    }

                    // cache the ads, must
                    cacheAds(ads);
                    CallbackDispatcher.onSuccess(callback, ads);
                }
            }, len, true);
        }
    }

    @Override
    public void open(AdInfo ad, AdCallbacks.UrlCallback callback) {
        getAdHandler(ad).open(context, ad, callback);
    }

    @Override
    public void registerNativeAdView(final AdInfo ad, final View view, final AdCallbacks.PreloadCallback preloadCallback) {
        // A null ad or view is ignored. Otherwise the impression is reported at registration, not
        // on a click.
        if (ad == null || view == null)
            return;

        impression(ad);

        clickViews.put(ad, view);

        // The click listener is attached inside a task posted to the UI handler, so it is set on
        // that handler's thread.
        MainThread.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                // setup on-click-listener
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KoalaReport.reportPlutoData(context, "ad_click", ad.getAdSource(), ad.getAdId(), "click", ad.getClickParams());
                        KoalaNotification.notifyAdClicked(preloadCallback, "sample ad clicked > " + ad.getTitle());
                        showLoadingToast();
                        getAdHandler(ad).open(context, ad, new AdCallbacks.UrlCallback() {
                            @Override
                            public void onUrlResolved(String url) {
                                // Only a resolved URL hides the toast early. On failure the toast
                                // stays until its short duration ends.
                                cancelLoadingToast();
                                KoalaNotification.notifyAdOpened(preloadCallback, "sample ad opened > "
                                        + ad.getTitle());
                            }

                            @Override
                            public void onUrlFailed(String error) {
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void unPreload(AdInfo ad) {
        // Goes through getAdHandler, so it creates a handler when none exists yet and cancels
        // lastAd's handler when a different ad is given.
        getAdHandler(ad).cancel("cancel task from app");
    }

    @Override
    public void unregisterNativeAdView(AdInfo ad) {
        // Ads without a registered view are ignored.
        if (ad == null || clickViews == null || clickViews.get(ad) == null)
            return;

        // Clearing the listener and removing the entry drops the view reference this manager held
        // for the ad.
        clickViews.get(ad).setOnClickListener(null);
        clickViews.remove(ad);
    }
}
