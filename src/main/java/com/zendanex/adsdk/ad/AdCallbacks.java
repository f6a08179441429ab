/*
 * Callback interfaces for the ad code's asynchronous steps. Each one pairs a success method with a
 * failure method. Most failures carry a message and an integer code, while the URL and preload
 * callbacks pass a URL either way.
 */
package com.zendanex.adsdk.ad;

import java.util.List;

public interface AdCallbacks {
	public interface AdLoadListener {
		public void onSuccess(AdInfo ad);
		public void onFailure(String errorMsg, int errorCode);
	}
	
	public interface ListLoadListener {
		public void onSuccess(String placementId, List<AdInfo> ads);
		public void onFailure(String errorMsg, int errorCode);
	}
	
	public interface ListCallback {
		public void onSuccess(List<AdInfo> ads);
		public void onFailure(String errorMsg, int errorCode);
	}
	
	public interface UrlCallback {
		public void onUrlResolved(String resolvedUrl);
		public void onUrlFailed(String resolvedUrl);
	}
	
	public interface PreloadCallback {
		public void onSuccess(String strUrl);
		public void onFailure(String strUrl);
	}
	
	public interface FullScreenListener{
		public void onSuccess();
		public void onFailure(String errorMsg, int errorCode);
		public void onClosed();
		public void onClick();
		public void onComplete();
	}
	
	/**
	 * BannerAdLoader hands its filled BannerContainer here through KoalaNotification, or reports
	 * its 1005 or 1025 failure.
	 */
	public interface NativeLoadListener{
		public void onSuccess(BannerContainer content);
		public void onFailure(String errorMsg, int errorCode);
	}
}
