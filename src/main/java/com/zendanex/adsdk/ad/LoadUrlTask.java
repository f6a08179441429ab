/*
 * Resolves an ad's click URL to a final URL and reports it. execute picks a path by the ad's
 * preload mode. One path follows HTTP redirects through AppFilter.resolveRedirects on a handler.
 * The other runs a WebViewResolver raced against a timeout that gives AppFilter.FALLBACK_URL. Both
 * paths end in onUrlResolved, which sends usage and analytics reports, appends the URL to the
 * caller's StringBuilder and then dispatches the callback. The task passes itself to both
 * resolvers, and the timeout sets its cancelled flag so a late result is dropped.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.zendanex.adsdk.analytics.AdAnalytics;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.config.AdTimeouts;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.CallbackDispatcher;
import com.zendanex.adsdk.utils.HttpUtils;
import com.zendanex.adsdk.utils.MainThread;
import com.zendanex.adsdk.utils.WebViewResolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LoadUrlTask {
	Context context;
	AdInfo adInfo;
	AdCallbacks.UrlCallback callback = null;
	/**
	 * Owned by the caller; the result is appended and never cleared, so a reused builder collects
	 * every URL in turn.
	 */
	StringBuilder resultUrls;
	boolean cancelled = false;
	/**
	 * Holds only the strategy; it reaches resolveRedirects and the preload trace event only when
	 * the preload switch is on.
	 */
	Map<String, String> params = null;
	private long startTime = 0;

	public LoadUrlTask(Context context, AdCallbacks.UrlCallback callback, AdInfo adInfo, StringBuilder resultUrls) {
		this.context = context;
		this.adInfo = adInfo;
		this.callback = callback;
		this.resultUrls = resultUrls;
		this.params = new HashMap<String, String>();
		this.params.put("strategy", adInfo.getStrategy());
	}

	private void loadUrlByWebView(String url) {
		if (AdLog.isEnabled()) {
			AdLog.log("LoadUrlTask:get url by webview...");
		}

		final WebViewResolver resolver = new WebViewResolver();

		HashSet visitUrlSet = new HashSet();
		long timeStart = System.currentTimeMillis();
		// After AdTimeouts.timeout, if the WebView has no result yet, the task is cancelled and
		// the fallback URL is delivered; the isCancelled check below then drops any late WebView
		// result.
		MainThread.getDelayedHandler().postDelayed(new Runnable() {

			public void run() {
				if (TextUtils.isEmpty(resolver.getResult())) {
					cancel();
					MainThread.getDelayedHandler().post(new Runnable() {
						public void run() {
							if (AdLog.isEnabled())
								AdLog.log("webview load canceled by timeout");
							onUrlResolved(AppFilter.FALLBACK_URL);
						}
					});
				}
			}
		}, AdTimeouts.timeout);

		resolver.load(context, url, new AdCallbacks.UrlCallback() {

			@Override
			public void onUrlFailed(String url) {
			}

			@Override
			public void onUrlResolved(String realUrl) {
				if (AdLog.isEnabled()) {
					AdLog.log("LoadUrlTask.getUrlByWebView:final url is " + realUrl);
				}
				if (!isCancelled())
					LoadUrlTask.this.onUrlResolved(realUrl);
			}
		}, adInfo.getAdSource(), this, timeStart, visitUrlSet);
	}

	private void loadUrlByHttpConn(final String url, final String experimentArgs) {
		MainThread.getHandler().post(new Runnable() {
			public void run() {
						
				// resolveUrl runs inside a Runnable posted to the ad-worker handler, so the redirect
				// chain is followed on that thread.
				final String result = resolveUrl(url, experimentArgs);
				if (AdLog.isEnabled()) {
					AdLog.log("LoadUrlTask.getUrlByHttpUrlConn:final url is " + result);
				}
				if (!isCancelled()) {
					MainThread.getDelayedHandler().post(new Runnable() {
						public void run() {
							onUrlResolved(result);
						}
					});
				}
			}
		});
	}

	protected String resolveUrl(String url, String experimentArgs) {
		long time = System.currentTimeMillis();
		if (AdLog.isEnabled()) {
			AdLog.log("time =" + time);
		}
		HashSet visitUrlSet = new HashSet();
		if(AdConfig.getPreloadSwitch() != 0) {
			return AppFilter.resolveRedirects(url, context, false, params,
					visitUrlSet, this, time, 0, experimentArgs);
		} else {
			return AppFilter.resolveRedirects(url, context, false, null,
					visitUrlSet, this, time, 0, experimentArgs);
		}
	}

	protected void onUrlResolved(final String resolvedUrl) {
		if (AdLog.isEnabled()) {
			AdLog.log("LoadUrlTask::onPostExecute() start");
		}
		if(adInfo.getShowType() == 1) {
			String usage = "";
			// resolvedUrl must not be null when showType is 1, since equals is called on it. An ad
			// with id 42 that resolves normally sends id=42&usage=1, and a fallback sends
			// id=42&usage=0.
			if(resolvedUrl.equals(AppFilter.FALLBACK_URL)) {
				usage = "id=" + adInfo.getAdId() + "&usage=0";
			} else {
				usage = "id=" + adInfo.getAdId() + "&usage=1";
			}
			final String msg = usage;
			// The POST runs on the handler, not on the calling thread.
			MainThread.getHandler().post(new Runnable() {
				@Override
				public void run() {
					HttpUtils.post("http://api.usage.example/api/adUsage", msg);
				}
			});
		}
		if(AdConfig.getPreloadSwitch() != 0) {
			AdAnalytics.trackEvent(context, "ad_tracker", adInfo.getAdSource(), adInfo.getAdId(), "preload_traces", params);
		}
		// Only a fallback result reports the ad's source id through trackSource.
		if(AppFilter.FALLBACK_URL.equals(resolvedUrl)) {
			AdAnalytics.trackSource(context, adInfo.getSourceId());
		}
		if(AdConfig.getReportSwitch() != 0) {
			long timeEnd = System.currentTimeMillis();
			Map map = new HashMap();
			map.put("ad_preload_timeused", String.valueOf(timeEnd - startTime));
			if(AppFilter.FALLBACK_URL.equals(resolvedUrl)) {
				map.put("open_succeed", "0");
			} else {
				map.put("open_succeed", "1");
			}
		}
		// dispatchResolved is given no URL, so the builder is where the result is left; appending
		// first means it is there when the callback runs.
		resultUrls.append(resolvedUrl);
		CallbackDispatcher.dispatchResolved(adInfo, callback);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	public void execute(final String url, final String experimentArgs) {
		startTime = System.currentTimeMillis();
		int adCanPreload = adInfo.getPreloadMode();
		if (AdLog.isEnabled()) {
			AdLog.log("adCanPreload is " + adCanPreload);
		}
		// mode 3 resolves through a WebView, every other mode through HTTP connections
		if (0 == adCanPreload || 1 == adCanPreload ||2 == adCanPreload) {
			loadUrlByHttpConn(url, experimentArgs);
		} else if (3 == adCanPreload) {
			loadUrlByWebView(url);
		} else {
			loadUrlByHttpConn(url, experimentArgs);
		}
	}
}
