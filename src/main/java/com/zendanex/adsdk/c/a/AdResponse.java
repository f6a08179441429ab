/*
 * Turns the ad server's JSON reply into an AdResponse holding its header values and one AdData per
 * element of "ads", built by AdData.parse; the getters return only what parse stored.
 */
package com.zendanex.adsdk.c.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer to getADResource:
 * {"code":200,"strategy":"...","show_type":0,"total":1,"last_update":0,"ads":[{...AdData...}]}.
 */
public class AdResponse {
    private int code;
    private String strategy;
    private int showType;
    private int total;
    private long lastUpdate;
    private List<AdData> adList;

    /** null when the body is not such a JSON object. */
    public static AdResponse parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            AdResponse response = new AdResponse();
            // Missing or non-numeric header keys become 0 and a missing strategy becomes "", so a
            // zero cannot be told apart from an absent key.
            response.code = json.optInt("code");
            response.strategy = json.optString("strategy");
            response.showType = json.optInt("show_type");
            response.total = json.optInt("total");
            response.lastUpdate = json.optLong("last_update");
            JSONArray ads = json.optJSONArray("ads");
            // adList stays null when "ads" is missing or is not an array, while "ads":[] gives an
            // empty list; callers of getAdList must handle both.
            if (ads != null) {
                response.adList = new ArrayList<AdData>();
                for (int i = 0; i < ads.length(); i++) {
                    response.adList.add(AdData.parse(ads.getJSONObject(i)));
                }
            }
            return response;
        } catch (Exception e) {
            // Any exception, such as an "ads" element that is not an object, discards the whole
            // reply instead of returning a partial one.
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getStrategy() {
        return strategy;
    }

    public int getShowType() {
        return showType;
    }

    public int getTotal() {
        return total;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public List<AdData> getAdList() {
        return adList;
    }
}
