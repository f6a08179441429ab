/*
 * Exercises KoalaADAgent's static calls against the ad server in StubServers, which records
 * requests, impressions and clicks. The test itself is every listener: load results go into
 * loaded, and each other callback appends a short label to events, a synchronized list because the
 * SDK calls back from its worker too. Before each test, initSdk resets the NativeAdManager
 * singleton and waits for the server's config. awaitLoaded polls until a result or an event
 * arrives and clears loaded for the next load.
 */
package com.zalrara.pluto.ad;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.music.you.tube.AppHarness;
import com.y.you.radio.freemusic.R;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.ad.AdCallbacks;
import com.zendanex.adsdk.ad.AdInfo;
import com.zendanex.adsdk.ad.AdInterstitialActivity;
import com.zendanex.adsdk.ad.AdRequestFactory.AdRequestParams;
import com.zendanex.adsdk.ad.BannerContainer;
import com.zendanex.adsdk.ad.NativeAdManager;
import com.zendanex.adsdk.utils.HttpUtils;
import com.zendanex.adsdk.utils.MainThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad SDK's public calls, against the ad server stand-in (stubs/data/ads.json) and no-fill
 * AdMob/Audience Network. The test is the app's listener for every call: it keeps what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public class KoalaADAgentTest implements AdCallbacks.AdLoadListener, AdCallbacks.ListCallback,
        AdCallbacks.NativeLoadListener, AdCallbacks.UrlCallback, AdCallbacks.PreloadCallback,
        AdCallbacks.FullScreenListener {
    private Application app;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because the SDK sets it from another thread while waitFor polls it.
     */
    private volatile Object loaded;

    @Before
    public void initSdk() throws Exception {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        // A fresh Application is a fresh process for the SDK.
        ReflectionHelpers.setStaticField(NativeAdManager.class, "instance", null);
        KoalaADAgent.init(app);
        // the ad server's config (per-oid sources) arrives on the SDK's worker after init
        waitFor("the feed ad sources", () -> KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.containsKey("feed"));
    }

    @Test
    public void nativeAdFallsBackToAdServerReportsImpressionsAndOpensThroughRedirects() throws Exception {
        // "feed" is configured FB, AM, XM: both SDKs have no fill, the ad server answers
        KoalaADAgent.loadAd(new AdRequestParams("feed"), this);
        AdInfo ad = (AdInfo) awaitLoaded();
        assertEquals("Puzzle Garden", ad.getTitle());
        // The ad server's request for "feed" asked for a 100x100 image.
        assertEquals("100x100", lastRequest("feed").get("size").getAsString());

        // Counted relative to the value before, since other tests can show ad 101 too.
        int impressions = Collections.frequency(StubServers.ads.impressions, "101");
        KoalaADAgent.showAd(ad);
        KoalaADAgent.showAdImage(ad);
        // showAd and showAdImage each add one impression of ad 101, hence two more.
        waitFor("two more impressions of ad 101", () -> Collections.frequency(StubServers.ads.impressions, "101") == impressions + 2);

        KoalaADAgent.openAd(ad, this);
        // The open ends with onUrlResolved on the market link, and the ad server records the
        // clicks 101/1 and 101/2 along the way.
        waitFor("the market link resolved", () -> events.contains("resolved market://details?id=com.example.puzzlegarden"));
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.puzzlegarden", opened.getDataString());
        assertTrue(StubServers.ads.clicks.contains("101/1"));
        assertTrue(StubServers.ads.clicks.contains("101/2"));
    }

    @Test
    public void adListHasTheRequestedCount() throws Exception {
        AdRequestParams params = new AdRequestParams("list");
        // The requested count of 2 reaches the server as limit and yields two ads.
        params.setCount(2);
        KoalaADAgent.loadAdList(params, this);
        List<?> ads = (List<?>) awaitLoaded();
        assertEquals(2, ads.size());
        assertEquals("Puzzle Garden", ((AdInfo) ads.get(0)).getTitle());
        assertEquals("Weather Now", ((AdInfo) ads.get(1)).getTitle());
        assertEquals(2, lastRequest("list").get("limit").getAsInt());
    }

    @Test
    public void bannerShowsTheAdAndOpensItOnTap() throws Exception {
        KoalaADAgent.loadBannerAd(new AdRequestParams("banner"), this);
        BannerContainer banner = (BannerContainer) awaitLoaded();
        List<String> texts = new ArrayList<>();
        AppHarness.collectTexts(banner, texts);
        // The texts are the failure message; the first text carries the title and another text
        // reads PLAY FREE.
        assertTrue(texts.toString(), texts.get(0).contains("Puzzle Garden"));
        assertTrue(texts.contains("PLAY FREE"));
        ImageView image = (ImageView) banner.getChildAt(0);
        // Child 0 is the image, whose bitmap is 100 pixels wide.
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        banner.performClick();
        // Tapping the banner starts an activity on the market link.
        assertEquals("market://details?id=com.example.puzzlegarden", awaitStarted().getDataString());
    }

    @Test
    public void registeredViewOpensTheAdOnClickUntilUnregistered() throws Exception {
        KoalaADAgent.loadAd(new AdRequestParams("native"), this);
        AdInfo ad = (AdInfo) awaitLoaded();
        int impressions = Collections.frequency(StubServers.ads.impressions, "102");
        View view = new View(app);
        KoalaADAgent.registerNativeAdView(ad, view, this);
        // Registration completes later, so the wait needs both the click listener and one new
        // impression of ad 102.
        waitFor("the view registered and its impression counted", () -> view.hasOnClickListeners()
                && Collections.frequency(StubServers.ads.impressions, "102") == impressions + 1);

        view.performClick();
        waitFor("the ad opened", () -> events.contains("opened"));
        // The UrlCallback's onFailure ("clicked") comes before its onSuccess ("opened").
        assertEquals("clicked", events.get(0));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.weathernow",
                Shadows.shadowOf(app).getNextStartedActivity().getDataString());

        KoalaADAgent.unregisterNativeAdView(ad);
        assertFalse(view.hasOnClickListeners());

        // a missing ad is reported once, and nothing is registered
        events.clear();
        // A null ad yields a single "clicked" event and leaves the view without a listener.
        KoalaADAgent.registerNativeAdView(null, view, this);
        ShadowLooper.idleMainLooper();
        assertEquals("[clicked]", events.toString());
        assertFalse(view.hasOnClickListeners());
    }

    @Test
    public void cancelledPreloadOpensNothing() throws Exception {
        KoalaADAgent.loadAd(new AdRequestParams("native"), this);
        AdInfo ad = (AdInfo) awaitLoaded();
        int clicks = StubServers.ads.clicks.size();
        // hold the SDK's worker so that the cancel comes while the click URL is still to resolve
        final CountDownLatch hold = new CountDownLatch(1);
        // The posted task blocks the SDK's worker handler for up to five seconds, so openAd and
        // cancelAdPreload queue behind it and the cancel is in place before the click URL
        // resolves.
        MainThread.getHandler().post(() -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        KoalaADAgent.openAd(ad, this);
        KoalaADAgent.cancelAdPreload(ad);
        hold.countDown();
        // the open's steps run as later posts on the worker: let them all run
        final CountDownLatch drained = new CountDownLatch(1);
        // The inner post is queued after everything the released tasks have posted by the time the
        // outer post runs, so drained reaching zero means those steps have run.
        MainThread.getHandler().post(() -> MainThread.getHandler().post(drained::countDown));
        waitFor("the held tasks drained", () -> drained.getCount() == 0);
        // Runs any callbacks the worker posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();

        // The cancelled open gives no callback, starts no activity and records no click.
        assertTrue(events.isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(clicks, StubServers.ads.clicks.size());
    }

    @Test
    public void interstitialNoClosesAndADestroyedOneIsNotShown() throws Exception {
        KoalaADAgent.loadInterstitialAd(new AdRequestParams("splash"), this);
        AdInfo ad = (AdInfo) awaitLoaded();
        KoalaADAgent.showInterstitialAd(ad, this);
        Intent shown = awaitStarted();
        // Building the activity from the started intent with setup runs its lifecycle, so its
        // buttons exist to click.
        AdInterstitialActivity screen = Robolectric.buildActivity(AdInterstitialActivity.class, shown).setup().get();
        // another one loaded while the first shows
        KoalaADAgent.loadInterstitialAd(new AdRequestParams("splash"), this);
        AdInfo next = (AdInfo) awaitLoaded();
        int clicks = StubServers.ads.clicks.size();
        // The click count taken before the no button is checked only after the destroyed ad's
        // show, so neither step may record a click.
        screen.findViewById(R.id.ad_no_button_id).performClick();
        assertTrue(screen.isFinishing());

        KoalaADAgent.destroyInterstitialAd(ad);
        KoalaADAgent.showInterstitialAd(ad, this);
        waitFor("the interstitial's answer", () -> !events.isEmpty());
        // A destroyed ad is refused through onUrlResolved with this message, and no activity
        // starts.
        assertEquals("resolved interstitial ad not exists", events.get(0));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(clicks, StubServers.ads.clicks.size());

        // Closing the first let go of the SDK's pictures: the other one opens its ad directly.
        KoalaADAgent.showInterstitialAd(next, this);
        // The second ad now opens a VIEW intent directly, without the interstitial screen.
        assertEquals(Intent.ACTION_VIEW, awaitStarted().getAction());
    }

    @Test
    public void videoAdViewFollowsThePageAndClosesAfterCountdown() throws Exception {
        KoalaVideoAdView videoView = new KoalaVideoAdView(app);
        // The video ad view holds a WebView as child 0 and the close button as child 1.
        videoView.loadISVideoAd(new AdRequestParams(), this);
        WebView web = (WebView) videoView.getChildAt(0);
        // The page is fetched from the loaded URL to check that it calls each bridge method.
        String page = HttpUtils.get(Shadows.shadowOf(web).getLastLoadedUrl(), "");
        // no JavaScript runs here: play the page's part, calling the bridge as its script does
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("videoListener");
        for (String call : new String[]{"notifyVideoImpression", "notifyVideoClick", "notifyVideoComplete"}) {
            assertTrue(call, page.contains("videoListener." + call + "()"));
            // Each bridge method is called by reflection in the page's order, giving shown, click
            // and complete.
            bridge.getClass().getMethod(call).invoke(bridge);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("[shown, click, complete]", events.toString());

        Button close = (Button) videoView.getChildAt(1);
        // Advancing the main looper by five seconds runs the countdown to its end, after which the
        // button reads close.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("close", close.getText().toString());
        close.performClick();
        ShadowLooper.idleMainLooper();
        // Index 3 follows the three page events.
        assertEquals("closed", events.get(3));
        assertEquals(View.GONE, videoView.getVisibility());
    }

    // what the SDK tells the app
    @Override
    public void onSuccess(AdInfo ad) {
        // Load results only set loaded; awaitLoaded reads and clears it.
        loaded = ad;
    }

    @Override
    public void onSuccess(List<AdInfo> ads) {
        loaded = ads;
    }

    @Override
    public void onSuccess(BannerContainer content) {
        loaded = content;
    }

    @Override
    public void onFailure(String errorMsg, int errorCode) {
        // A failure becomes an event, so awaitLoaded fails with the error code in its message.
        events.add("failure " + errorCode);
    }

    @Override
    public void onUrlResolved(String resolvedUrl) {
        events.add("resolved " + resolvedUrl);
    }

    @Override
    public void onUrlFailed(String resolvedUrl) {
        events.add("failed " + resolvedUrl);
    }

    @Override
    public void onSuccess(String strUrl) {
        events.add("opened");
    }

    @Override
    public void onFailure(String strUrl) {
        events.add("clicked");
    }

    @Override
    public void onSuccess() {
        events.add("shown");
    }

    @Override
    public void onClosed() {
        events.add("closed");
    }

    @Override
    public void onClick() {
        events.add("click");
    }

    @Override
    public void onComplete() {
        events.add("complete");
    }

    private Object awaitLoaded() throws InterruptedException {
        waitFor("the ad loaded or an error", () -> loaded != null || !events.isEmpty());
        // Any event that came before the result fails the test, with the events as the message.
        assertTrue(events.toString(), events.isEmpty());
        Object result = loaded;
        // Cleared so that a second load in the same test waits for its own result.
        loaded = null;
        return result;
    }

    private static JsonObject lastRequest(String oid) {
        JsonObject last = null;
        // Iteration holds the requests list's own lock, so no change made by code locking the same
        // object interleaves with it.
        synchronized (StubServers.ads.requests) {
            for (JsonObject request : StubServers.ads.requests) {
                if (oid.equals(request.get("obj_id").getAsString())) {
                    last = request;
                }
            }
        }
        return last;
    }

    private Intent awaitStarted() throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The lambda stores each intent it fetches in the array, since it cannot assign a local;
        // polling stops at the first non-null intent, which is returned.
        waitFor("an activity started", () -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
