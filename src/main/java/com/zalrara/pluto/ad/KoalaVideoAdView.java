/*
 * Shows a web-based video ad with a countdown close button and relays the page's events to a
 * caller's FullScreenListener. loadISVideoAd builds a WebView that loads the ad URL with the
 * advertising ID, exposes JSInteration to page script as "videoListener", and schedules a timeout
 * check on the main thread. The page's impression call clears the timeout flag and, through an
 * internal listener, starts VideoCloseCountDownTimer. When the countdown finishes, the button
 * becomes a close control that reports closing, hides this view and destroys the WebView.
 */
package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.ad.AdCallbacks.FullScreenListener;
import com.zendanex.adsdk.ad.AdRequestFactory.AdRequestParams;
import com.zendanex.adsdk.common.ExceptionFormatter;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.MainThread;

public class KoalaVideoAdView extends RelativeLayout {
	private static final String IS_VIDEO_URL = "https://api.adserver.example/api/video";

	// Button that allows the user to close the video ad
	private Button mCloseBtn;
	// WebView that displays the video ad
	private WebView mWebView;
	private Context mContext;

	// Flag that determines if the ad load timed out
	private boolean adLoadTimeoutFlag = false;

	public KoalaVideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public KoalaVideoAdView(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Determine if the ad timed out while loading.
	 * 
	 * @return True if the ad timed out, false otherwise.
	 */
	private boolean isAdLoadTimeout() {
		return adLoadTimeoutFlag;
	}

	/**
	 * Sets a flag that determines if the ad timed out while loading.
	 * 
	 * @param flag True if the ad timed out, false otherwise.
	 */
	private void setAdLoadTimeoutFlag(boolean flag) {
		this.adLoadTimeoutFlag = flag;
	}

	@SuppressLint("NewApi")
	public void destroyVideoView() {
		// The app must call destroy() in order to stop media playback and
		// free up resources
		if (mWebView != null) {
			mWebView.onPause();
			mWebView.destroy();
		}
	}

	/**
	 * Any exception during setup is caught and reported to the listener as "video no fill" with
	 * code 1026 rather than thrown to the caller.
	 */
	public void loadISVideoAd(final AdRequestParams adRequestParams,
			final FullScreenListener requestVideoAdListener) {
		try {
			mCloseBtn = new Button(mContext);

			// Set the button to be transparent
			mCloseBtn.getBackground().setAlpha(0);
			mCloseBtn.setTextColor(Color.parseColor("#FFFFFF"));

			LayoutParams buttonParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Counts 5000 ms down in 1000 ms steps on the close button; it is started only from
			// the internal listener's onSuccess, not here.
			final VideoCloseCountDownTimer videoCloseCountDownTimer = new VideoCloseCountDownTimer(
					5000, 1000, mCloseBtn, "close", this,
					requestVideoAdListener);

			// Runs once AdConfig.adLoadTimeout ms have passed; if no impression has cleared the
			// flag by then, the caller gets "video ad time out" with code 1026.
			final Runnable timeoutCheck = new Runnable() {
				@Override
				public void run() {
					if (isAdLoadTimeout()) {
						requestVideoAdListener.onFailure("video ad time out",
								1026);
					}
				}
			};

			mWebView = new WebView(mContext);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Page script calls these methods as videoListener; the wrapping listener starts the
			// close countdown on success and turns every failure into "video no fill", 1026.
			mWebView.addJavascriptInterface(new JSInteration(
					new FullScreenListener() {
						@Override
						public void onSuccess() {
							KoalaNotification
									.notifyVideoAdLoaded(requestVideoAdListener);
							videoCloseCountDownTimer.start();
						}

						@Override
						public void onFailure(String error, int errorCode) {
							KoalaNotification.notifyVideoAdFailed(
									requestVideoAdListener, "video no fill",
									1026);
						}

						@Override
						public void onClick() {
							KoalaNotification
									.notifyVideoAdClick(requestVideoAdListener);
						}

						// Left empty because closing is reported by the countdown button's click
						// handler instead.
						@Override
						public void onClosed() {
						}

						@Override
						public void onComplete() {
							KoalaNotification
									.notifyVideoAdComplete(requestVideoAdListener);
						}
					}), "videoListener");
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			// A missing advertising ID is sent as an empty gaid value; concatenating null would
			// put the text "null" in the URL.
			String gaid = AppFilter.getAdvertisingId(mContext);
			if (gaid == null) {
				gaid = "";
			}
			String url = IS_VIDEO_URL + "?version_code=" + "5.4.15" + "&gaid="
					+ gaid + "&bundle_id=" + "com.example.theme";
			// armed as loading starts; an impression clears it before the timeout runs
			setAdLoadTimeoutFlag(true);
			mWebView.loadUrl(url);

			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mWebView.setLayoutParams(layoutParams);
			addView(mWebView);

			// Scheduled after loadUrl, so the delay counts from when loading began.
			MainThread.getHandler().postDelayed(timeoutCheck, AdConfig.adLoadTimeout);
			// Added after the WebView so RelativeLayout draws the button on top; with no position
			// rules it sits at the top-left corner.
			addView(mCloseBtn, buttonParams);
		} catch (Exception e) {
			if (AdLog.isEnabled()) {

				AdLog.error(ExceptionFormatter.format(e));
			}
			KoalaNotification.notifyVideoAdFailed(requestVideoAdListener,
					"video no fill", 1026);
		}

	}

	/**
	 * Each method forwards one page event to the wrapping listener through KoalaNotification.
	 */
	public class JSInteration {
		private FullScreenListener requestVideoAdListener;

		public JSInteration(FullScreenListener requestVideoAdListener) {
			this.requestVideoAdListener = requestVideoAdListener;
		}

		@JavascriptInterface
		public void notifyVideoImpression() {
			if (AdLog.isEnabled()) {
				AdLog.debug("video ad is impressioned");
			}
			// Clearing the flag here is what keeps the pending timeout check from reporting a
			// failure.
			setAdLoadTimeoutFlag(false);
			KoalaNotification.notifyVideoAdLoaded(requestVideoAdListener);
		}

		@JavascriptInterface
		public void notifyVideoError() {
			if (AdLog.isEnabled()) {
				AdLog.debug("video ad is error");
			}
			KoalaNotification.notifyVideoAdFailed(requestVideoAdListener,
					"video no fill", 1026);
		}

		@JavascriptInterface
		public void notifyVideoClick() {
			if (AdLog.isEnabled()) {
				AdLog.debug("video ad is clicked");
			}
			KoalaNotification.notifyVideoAdClick(requestVideoAdListener);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@JavascriptInterface
		public void notifyVideoComplete() {
			if (AdLog.isEnabled()) {
				AdLog.debug("video ad is completed");
			}
			KoalaNotification.notifyVideoAdComplete(requestVideoAdListener);
		}

	}

	/**
	 * Drives the close button: disabled with a seconds label while ticking, then switched into a
	 * working close control when the countdown ends.
	 */
	public class VideoCloseCountDownTimer extends CountDownTimer {

		private Button mCountDownBtn;
		private String mCloseText;
		private KoalaVideoAdView mVideoAdView;
		private FullScreenListener requestVideoAdListener;

		public VideoCloseCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public VideoCloseCountDownTimer(long millisInFuture,
				long countDownInterval, Button countDownBtn, String closeText,
				KoalaVideoAdView videoAdView,
				FullScreenListener requestVideoAdListener) {
			super(millisInFuture, countDownInterval);
			this.mCountDownBtn = countDownBtn;
			this.mCloseText = closeText;
			this.mVideoAdView = videoAdView;
			this.requestVideoAdListener = requestVideoAdListener;
		}

		@Override
		public void onFinish() {
			// Re-enables the button that onTick disabled and only now attaches the click handler,
			// so the ad cannot be closed before the countdown ends.
			mCountDownBtn.setEnabled(true);
			mCountDownBtn.setText(mCloseText);
			mCountDownBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KoalaNotification
							.notifyVideoAdClosed(requestVideoAdListener);
					// Only the WebView is destroyed; this view stays attached to its parent, just
					// hidden.
					mVideoAdView.setVisibility(View.GONE);
					mVideoAdView.destroyVideoView();
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mCountDownBtn.setEnabled(false);
			// Integer division truncates, so 3400 ms remaining shows "3s" and anything under 1000
			// ms shows "0s".
			mCountDownBtn.setText(millisUntilFinished / 1000 + "s");
		}

	}

}
