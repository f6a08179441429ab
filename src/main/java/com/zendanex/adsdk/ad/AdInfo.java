/*
 * Holds one ad's fields as a mutable bean with no checks of its own. BannerAdLoader reads title,
 * description, CTA text and image URL for display. LoadUrlTask reads strategy, preload mode, show
 * type, ad id, source and source id for URL resolution and reporting.
 */
package com.zendanex.adsdk.ad;

import android.graphics.Bitmap;

import java.util.Map;

public class AdInfo {
	private String sourceId;
	/**
	 * LoadUrlTask.execute resolves through a WebView when this is 3, and through HTTP redirects
	 * for any other value.
	 */
	private int preloadMode;
	private int priority;
	/**
	 * BannerAdLoader calls length() on the title and on the description without a null check, so
	 * an ad shown as a banner needs both set.
	 */
	private String title;
	private String subtitle;
	private String imageUrl;
	private String description;
	/**
	 * An empty or null value makes BannerAdLoader show FREE on the button instead.
	 */
	private String ctaText;
	private String adId;
	private String placementId;
	/**
	 * LoadUrlTask copies this into its params under the key strategy in its constructor, so it
	 * must be set before the task is built.
	 */
	private String strategy;
	private String deepLink;
	private String extraData;
	private String adSource;
	private String appPackage;
	private String packageId;
	private String trackUrl;
	/**
	 * A value of 1 makes LoadUrlTask post a usage report with the ad id once the URL is resolved.
	 */
	private int showType;
	private Bitmap icon;
	private Map<String, String> trackParams;
	private Map<String, String> clickParams;
	
	public String getTrackUrl() {
		return trackUrl;
	}
	
	public void setPriority(int priority){
		this.priority = priority;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	/**
	 * Keeps the caller's map object itself, so later changes to that map show up through
	 * getTrackParams.
	 */
	public void setTrackParams(Map<String, String> params) {
		this.trackParams = params;
	}
	
	public void setTrackUrl(String url) {
		this.trackUrl = url;
	}
	
	public String getAppPackage() {
		return appPackage;
	}
	
	public void setPreloadMode(int preloadMode) {
		this.preloadMode = preloadMode;
	}
	
	public void setClickParams(Map<String, String> clickParams) {
		this.clickParams = clickParams;
	}
	
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getExtraData() {
		return extraData;
	}
	
	public String getSourceId() {
		return sourceId;
	}
	
	public void setShowType(int showType) {
		this.showType = showType;
	}
	
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getCtaText() {
		return ctaText;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public Map<String, String> getTrackParams() {
		return trackParams;
	}

	public void setCtaText(String ctaText) {
		this.ctaText = ctaText;
	}

	public Map<String, String> getClickParams() {
		return clickParams;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public void setAdSource(String adSource) {
		this.adSource = adSource;
	}

	public String getAdSource() {
		return adSource;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPreloadMode() {
		return preloadMode;
	}
	
	public int getShowType() {
		return showType;
	}
}
