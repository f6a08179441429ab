/*
 * Holds the parameters of one ad request and turns them into a request URI. Callers fill the
 * fields through the setters. toUri then parses url and appends four query parameters: the JSON
 * body from buildRequestJson, start, limit and vs. toString returns that same URI, so printing the
 * object builds the whole request again.
 */
package com.zendanex.adsdk.ad;

import android.net.Uri;
import android.text.TextUtils;

import com.zendanex.adsdk.common.ExceptionFormatter;
import com.zendanex.adsdk.utils.AdLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告请求类
 */
public class AdRequest {

    /**
     * Every field up to resolution goes into the JSON body except url, start, limit and vs, which
     * go into the URI itself.
     */
    private String category;
    private String appVersion;
    private String appKey;
    private String network;
    private String duid;
    private String rom;
    private String objId;
    private String vs;
    private String url;
    private String country;
    private String lang;
    private String androidId;
    private String netOp;
    private String model;
    private String gaid;
    private String size;
    private String iconSize;
    private String pkgName;
    /**
     * start and limit stay 0 when never set, and toUri sends them as decimal text.
     */
    private int start;
    private int limit;
    private String resolution;


    /**
     * Extra key/value pairs are merged into the JSON last. setParams keeps the caller's map
     * itself, so later changes to that map show up in the next build.
     */
    private Map<String, String> params;

    //返回的uri,拼接而得的
    public Uri toUri() {

        // url must be set before this call, because it is the base that the query parameters are
        // appended to.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("req", buildRequestJson());
        builder.appendQueryParameter("start", String.valueOf(getStart()));
        builder.appendQueryParameter("limit", String.valueOf(getLimit()));
        // String.valueOf turns an unset vs into the text null rather than leaving the parameter
        // out.
        builder.appendQueryParameter("vs", String.valueOf(getVs()));

        if (AdLog.isEnabled())
            AdLog.d("toUri()" + builder.toString());
        return builder.build();
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 构建广告请求的字符串
     */
    public String buildRequestJson() {
        // org.json removes a key when put is given a null value, so any getter that returns null
        // leaves its key out of the body. sdk_version is the only value written here that no
        // setter controls.
        JSONObject res = new JSONObject();
        try {
            res.put("category", getCategory());
            res.put("app_version", getAppVersion());
            res.put("sdk_version", "3.6");
            res.put("app_key", getAppKey());
            res.put("duid", getDuid());
            res.put("rom", getRom());
            res.put("obj_id", getObjId());
            res.put("lang", getLang());
            res.put("androidid", getAndroidId());
            res.put("gaid", getGaid());
            res.put("country", getCountry());
            res.put("network", getNetwork());
            res.put("net_op", getNetOp());
            res.put("model", getModel());
            res.put("resolution", getResolution());

            // size, icon_size and pkg_name are skipped when empty as well as when null. For
            // example, a size of "" adds no size key at all.
            if (!TextUtils.isEmpty(getSize())) {
                res.put("size", getSize());
            }

            if (!TextUtils.isEmpty(getIconSize())) {
                res.put("icon_size", getIconSize()); // icon_size
            }

            if (!TextUtils.isEmpty(getPkgName())) {
                res.put("pkg_name", getPkgName()); // app pkg name
            }

            //加入params参数
            if (getParams() != null) {
                // Params are put after the standard keys, so an extra named category replaces the
                // category value already written. Later entries win in the same way.
                for (Iterator<Map.Entry<String, String>> iterator = getParams().entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    res.put(entry.getKey(), entry.getValue());
                }
            }

            if (AdLog.isEnabled())
                AdLog.d("getReq()" + res.toString());
            return res.toString();
        } catch (Exception e) {
            if (AdLog.isEnabled())
                AdLog.e(ExceptionFormatter.format(e));
            // Any failure, such as a null key in params that put rejects, yields an empty string
            // instead of a partial body. That empty string is what toUri then sends as req.
            return "";
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getResolution() {
        return resolution;
    }

    public void setNetOp(String netOp) {
        this.netOp = netOp;
    }

    public String getModel() {
        return model;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getNetOp() {
        return netOp;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getGaid() {
        return gaid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCategory() {
        return this.category;
    }

    public void setDuid(String duid) {
        this.duid = duid;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getDuid() {
        return this.duid;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getRom() {
        return this.rom;
    }

    public String getObjId() {
        return this.objId;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public String getLang() {
        return this.lang;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStart(){ return start;}

    public void setCountry(String country) {
        this.country = country;
    }

    public int getLimit(){ return  limit;}

    public void setSize(String size) {
        this.size = size;
    }

    public String getVs() {
        return this.vs;
    }

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public String getCountry() {
        return this.country;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSize() {
        return this.size;
    }

    public String getIconSize() {
        return this.iconSize;
    }

    @Override
    public String toString() {
        // Builds a full URI on every call, including the JSON body and the debug logs when logging
        // is on.
        return toUri().toString();
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
