package com.zendanex.adsdk.ad;

import android.content.Context;

import com.zendanex.adsdk.common.ExceptionFormatter;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry of native ads, their load times and the interrupt flags of superseded requests,
 * shared across the process.
 */
public class NativeAdAgent {
	/**
	 * Null until init runs; getNativeAds returns null before that.
	 */
	private static Map<String, NativeAdHolder> nativeAds;
	private static Map<AdInfo, Long> loadTimes = new HashMap<AdInfo, Long>();
	private static Map<Long, Boolean> interruptFlags = new HashMap<Long, Boolean>();

	public static Map<Long, Boolean> getInterruptFlags() {
		return interruptFlags;
	}

	/**
	 * Calling init again replaces both maps and drops earlier entries; interruptFlags is kept.
	 */
	public static void init(Context context) {
		if (AdLog.isEnabled())
			AdLog.log("init NativeAdAgent");
		ExceptionFormatter.init(context);
		nativeAds = new HashMap<String, NativeAdHolder>();
		loadTimes = new HashMap<AdInfo, Long>();
		AppFilter.init();
	}

	public static Map<String, NativeAdHolder> getNativeAds() {
		return nativeAds;
	}

	public static Map<AdInfo, Long> getLoadTimes() {
		return loadTimes;
	}
}
