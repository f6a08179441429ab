/*
 * Loads a list of ads for one ad id with a blocking HTTP GET and converts the server items into
 * AdInfo objects for a listener. sendRequest stores the request, times the call and hands the body
 * to parseResponse. parseResponse may call sendRequest again with the same request while
 * retryCount is under the limit and the server total exceeds the page size. Items from every page
 * gather in adDataList without duplicates and are cleared after conversion. Every outcome is also
 * sent as an analytics event when the resource switch is 1.
 */
package com.zendanex.adsdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.zalrara.pluto.constants.KoalaCachedData;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.analytics.AdAnalytics;
import com.zendanex.adsdk.common.ExceptionFormatter;
import com.zendanex.adsdk.c.a.AdData;
import com.zendanex.adsdk.c.a.AdResponse;
import com.zendanex.adsdk.utils.AdLog;
import com.zendanex.adsdk.utils.AppFilter;
import com.zendanex.adsdk.utils.CallbackDispatcher;
import com.zendanex.adsdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Performs an ad request and turns its response into a list of {@link AdInfo}.
 */
public class NativeAdRequest {
    /**
     * Rebuilt on each successful parse; this same list object is passed to the listener.
     */
    public List<AdInfo> adList = null;
    public String adId = null;

    /**
     * Page counter that starts at 1, rises once per follow-up page and returns to 1 when paging
     * ends.
     */
    private int retryCount = 1;
    private Context context = null;
    private String responseBody;
    private AdRequest request;//record the request
    
    /**
     * Nulled after the first success or failure, so a later notification passes null to the
     * dispatcher.
     */
    AdCallbacks.ListLoadListener callback;
   
    List<AdData> adDataList = null;
    /**
     * Milliseconds spent in the most recent GET only, so with paging it reflects the last page.
     */
    private long requestTimeUsed = 0;
    
    public NativeAdRequest(Context context, AdCallbacks.ListLoadListener callback, String adId) {
        this.context = context;
        this.callback = callback;
        adList = new LinkedList<AdInfo>();
        this.adId = adId;
    }
    
    /**
     * Error codes used by the callers: 1001 for an empty or unusable response, 1002 for an
     * exception while parsing, 1003 when no ad is left, 1006 when interrupted.
     */
    private void notifyFailure(String adId, String errdesc, int errcode){
        reportResource(this.context, adId, false, errdesc);
        CallbackDispatcher.dispatchFailure(callback, errdesc, errcode);
        callback = null;
    }
    
    private void notifySuccess(String adId, String message, List<AdInfo> adList){
        reportResource(this.context, adId, true, "");
        CallbackDispatcher.dispatchSuccess(callback, message, adList);
        callback = null;
    }
  
    /**
     * highPriority picks the page limit, id keys the interrupt flag and refresh is passed on to
     * the installed-app filter.
     */
    private void parseResponse(boolean highPriority, long id, boolean refresh){
        
        try{
            if(AdLog.isEnabled()){
                AdLog.debug(responseBody);
            }
            
            if (TextUtils.isEmpty(responseBody)){
                //response is empty
                if(AdLog.isEnabled()){
                    AdLog.debug("loadOriginalNativeAd() requestResultJson is empty.");
                }
                notifyFailure(this.adId, "response is empty" , 1001);
                return;
            }
        
            // parsing the content
            AdResponse response = AdResponse.parse(responseBody);
            if(AdLog.isEnabled()){
                AdLog.debug("loadOriginalNativeAd() responseBody strategy name:" + response.getStrategy());
            }
            
            // A non-200 code or a missing list fails with 1001, the same code as an empty body.
            if(response == null || response.getCode() != 200 || response.getAdList() == null){
                
                if(AdLog.isEnabled()){
                    AdLog.debug("RecivedData error");
                }
                notifyFailure(this.adId, "responseBody is empty", 1001);
                return;
            }
            String strategy = response.getStrategy();
            int showType = response.getShowType();
            List<AdData> list = response.getAdList();
            // Created on the first page and kept across the nested page requests, so every page
            // adds to the same list.
            if(adDataList == null) adDataList = new LinkedList<AdData>();
            // With a limit below 1 this block is skipped and no items are gathered from the
            // response.
            if(retryCount <= AdConfig.getRetryLimit(highPriority)){
                int listSize = list.size();
                if(AdLog.isEnabled()){
                    AdLog.debug("loadOriginalNativeAd() listSize:" + listSize);
                }
                // Filter mode 0 runs AppFilter.filter on the page before it is merged.
                if(AdConfig.getFilterMode() == 0){
                    list = AppFilter.filter(this.context, list, refresh);
                    if(AdLog.isEnabled()){
                        AdLog.debug("After filter installed app, the data list is:"+list.size());
                    }
                }
                for (AdData ad : list) {
                    // Duplicates are judged by AdData's equals, so an item repeated across pages
                    // is added only once.
                    if (!adDataList.contains(ad)) {
                        adDataList.add(ad);
                    }
                }
                // more results than one page: request again with the same URL
                if(retryCount < AdConfig.getRetryLimit(highPriority) && response.getTotal() > AdConfig.getMaxPage()){
                    retryCount++;
                    // Recursive: this call returns only after the nested request has parsed and
                    // notified, so each page adds one stack level.
                    this.sendRequest(this.request, highPriority, id, refresh);
                    return;
                }
            }
            // A last-update value that differs from the cached one replaces it and the config is
            // saved.
            if(response.getLastUpdate() != KoalaCachedData.SERVER_AD_CONFIG_LAST_UPDATE_TIMESTAMP){
                KoalaCachedData.SERVER_AD_CONFIG_LAST_UPDATE_TIMESTAMP = response.getLastUpdate();
                AdConfig.saveConfig(context);
            }
            // Reset so the next load on this object starts paging from 1.
            retryCount = 1;
            
            // Drops the AdInfo objects of any earlier load, so the list holds only this load's
            // ads.
            this.adList.clear();//clear it for purity
            
            for (AdData data : adDataList) {
                if(AdLog.isEnabled()){
                    AdLog.debug("RequestNativeAd::new NativeAd()");
                }
                AdInfo ad = new AdInfo();
                // An empty or null string field becomes "", so these AdInfo fields are never null.
                if(!TextUtils.isEmpty(data.getSourceId())){
                    ad.setSourceId(data.getSourceId());
                }
                else {
                    ad.setSourceId("");
                }
                
                if(!TextUtils.isEmpty(data.getImageUrl())){
                    ad.setImageUrl(data.getImageUrl());
                    // The icon is fetched only when icon mode is 1 and the item has an image URL.
                    if(AdConfig.getIconMode() == 1){
                        ad.setIcon(AppFilter.loadIcon(data.getImageUrl()));
                    }
                }
                else {
                    ad.setImageUrl("");
                }
                
                if(!TextUtils.isEmpty(data.getTitle())){
                    ad.setTitle(data.getTitle());
                }
                else {
                    ad.setTitle("");
                }
             
                ad.setPriority(data.getPriority());
                ad.setAdId(data.getAdId());
                
                if(!TextUtils.isEmpty(data.getPlacementId())){
                    ad.setPlacementId(data.getPlacementId());
                }
                else {
                    ad.setPlacementId("");
                }
                
                if(!TextUtils.isEmpty(data.getDeepLink())){
                    ad.setDeepLink(data.getDeepLink());
                }
                else {
                    ad.setDeepLink("");
                }
                
                if(!TextUtils.isEmpty(data.getPackageId())){
                    ad.setPackageId(data.getPackageId());
                }
                else {
                    ad.setPackageId("");
                }
                
                if(!TextUtils.isEmpty(data.getAppPackage())){
                    ad.setAppPackage(data.getAppPackage());
                }
                else{
                    // An empty app package falls back to "PRELOAD_CACHE" rather than "".
                    ad.setAppPackage("PRELOAD_CACHE");
                }
                
                ad.setTrackParams(data.getTrackParams());
                
                if(!TextUtils.isEmpty(data.getSubtitle())){
                    ad.setSubtitle(data.getSubtitle());
                }
                else {
                    ad.setSubtitle("");
                }
                
                if(!TextUtils.isEmpty(data.getDescription())){
                    ad.setDescription(data.getDescription());
                }
                else {
                    ad.setDescription("");
                }
                
                if(!TextUtils.isEmpty(data.getCtaText())){
                    ad.setCtaText(data.getCtaText());
                }
                else {
                    ad.setCtaText("");
                }
                
                if(!TextUtils.isEmpty(data.getExtraData())){
                    ad.setExtraData(data.getExtraData());
                }
                else {
                    ad.setExtraData("");
                }
                
                ad.setTrackUrl(data.getTrackUrl());
                // The source is this request's adId, while the strategy and show type come from
                // the response, so they are the same for every ad in the load.
                ad.setAdSource(adId);
                ad.setStrategy(strategy);
                ad.setPreloadMode(data.getPreloadMode());
                ad.setShowType(showType);
                
                // Each ad gets its own map carrying the response strategy as a click parameter.
                Map<String, String> params = new HashMap<String, String>();
                params.put("strategy", response.getStrategy());
                ad.setClickParams(params);
                
                this.adList.add(ad);
            }
            // This load's pages are built; the next load collects its own.
            adDataList.clear();
            
            // call back to the app
            // The interrupt flag for this id is read and then removed, so a flag applies to one
            // load only.
            Boolean isInterrupted = NativeAdAgent.getInterruptFlags().get(id);//will get interrupt information
            if(AdLog.isEnabled()){
                AdLog.debug("RequestNativeAd::id:" + id + " isInterrupted:" + isInterrupted);
            }
            //always remove for clean
            NativeAdAgent.getInterruptFlags().remove(id);
            // The empty-list check runs before the interrupt check, so a load that is both empty
            // and interrupted reports 1003.
            if(this.adList.size() <= 0){
                notifyFailure(this.adId, "Ad is null after filtered, maybe this app is already installed in this device", 1003);
                return;
            }
            // A null flag means no interrupt was recorded for this id; the Boolean is unboxed only
            // after the null check.
            if(isInterrupted != null && isInterrupted){
                notifyFailure(this.adId, "current thread is already killed", 1006);
                return;
            }
            
            notifySuccess(this.adId, "update success", this.adList);
         
        }catch(Exception e){
            if(AdLog.isEnabled()){
                AdLog.debug("response parse error:" + ExceptionFormatter.format(e));
            }
            notifyFailure(this.adId, "response parse error", 1002);
        }
    }
    
    /**
     * Sends one analytics event only when the resource switch is 1. The error reason is added only
     * for a failure. Values go as strings, e.g. a 250 ms request gives "250" and a success gives
     * "true".
     */
    public void reportResource(Context context, String adid, boolean isSuccess, String errReason){
        
        if(AdLog.isEnabled()){
            AdLog.debug("getadresource switch:"+AdConfig.getResourceSwitch());
        }
        if(AdConfig.getResourceSwitch() == 1) {
            Map<String, String> params = new HashMap<String, String>();
            if(!isSuccess && errReason != null){
                params.put("error_getAdResource", errReason);
            }
            params.put("ad_getadresource_timeused", requestTimeUsed + "");
            params.put("ad_getadresource_result", isSuccess + "");
            AdAnalytics.trackEvent(context, "ad_getadresource", adid, "", "AD_GETADRESOURCE", params);
        }
        
    }
    
    /**
     * Performs the HTTP request and parses its response.
     * 
     * @param request target which request ad data
     * @param highPriority selects the page limit for this request
     * @param id key of the interrupt flag checked after parsing
     * @param refresh passed on to the installed-app filter
     */
    public void sendRequest(AdRequest request, boolean highPriority, long id, boolean refresh){	
    
        this.request = request;//kept for follow-up page requests
        
        String url = request.toUri().toString();
        
        if(AdLog.isEnabled()){
            AdLog.debug("RequestNativeAd::sendRequest() Ad Request Perform HTTP Get Url: " + url);
        }

        // blocking call
        long begin = System.currentTimeMillis();
        // Blocks the calling thread until the GET returns; the body goes into the field that
        // parseResponse reads.
        responseBody = HttpUtils.get(url, "");
        // Measures only the GET, not parsing; e.g. a start at 1000 and an end at 1250 records 250.
        requestTimeUsed = System.currentTimeMillis() - begin;

        // call parse
        parseResponse(highPriority, id, refresh);

    }
   
}
