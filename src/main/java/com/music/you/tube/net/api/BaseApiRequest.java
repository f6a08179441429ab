/*
 * Builds the request envelope that every API request shares. A subclass puts its domain and method
 * into requestJson, then calls this buildRequest to add the version, format, app details, device
 * details, a request id and the parameters object. Subclasses fill requestParams through setters,
 * and formParams carries the encrypted envelope as a form field.
 */
package com.music.you.tube.net.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.music.you.tube.YTApplication;
import com.music.you.tube.util.AppConfig;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.AppPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiRequest {

    /**
     * The top-level JSON that subclasses encrypt and send.
     */
    JSONObject requestJson;
    /**
     * Request-specific values; buildRequest nests them under "params".
     */
    JSONObject requestParams;
    /**
     * Form fields for the POST; subclasses put the encrypted envelope here as "data".
     */
    HashMap<String, String> formParams;

    public BaseApiRequest() {
        formParams = new HashMap<>();
        requestJson = new JSONObject();
        requestParams = new JSONObject();
    }

    public void buildRequest() {
        YTApplication app = YTApplication.getInstance();
        Context c = app.getApplicationContext();
        JSONObject appJson = new JSONObject();
        try {
            appJson.put("appkey", AppInfoUtils.getAppKey(c));
            appJson.put("bundle", c.getPackageName());
            appJson.put("bvs", AppInfoUtils.getBuildVersion(c));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("platform", "Android");
            deviceJson.put("osv", Build.VERSION.RELEASE);
            // Uses the stored advertising id when there is one, otherwise the stored uuid.
            deviceJson.put("adid", !TextUtils.isEmpty(AppPrefs.getAid()) ? AppPrefs.getAid() : AppPrefs.getUuid());
            deviceJson.put("imei", AppPrefs.getImei());
            // Sends an empty string when there is no user or the user has no id.
            deviceJson.put("fbid", AppPrefs.getUser() == null ? "" : TextUtils.isEmpty(AppPrefs.getUser().getUserId()) ? "" : AppPrefs.getUser().getUserId());
            deviceJson.put("imsi", AppPrefs.getImsi());
            deviceJson.put("mac", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requestJson.put("vs", "1.2.0 ");

            // The user group is added only when it is set.
            if (!TextUtils.isEmpty(AppConfig.userGroup)) {
                requestJson.put("userGroup", AppConfig.userGroup);
            }

            requestJson.put("format", "json");
            requestJson.put("app", appJson);
            // A new request id is made on each build.
            requestJson.put("reqid", AppInfoUtils.generateReqId());
            requestJson.put("device", deviceJson);
            requestJson.put("params", requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
