/*
 * Builds an akeys/query request carrying the device id, encrypts its JSON with AesEncryptor into
 * the "data" form field and posts it. The reply is parsed into ApiKeyResponse and mapped to
 * onSuccess, onEmpty or onFailure on the given callback. requestJson, requestParams and formParams
 * come from BaseApiRequest.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.net.response.ApiKeyResponse;
import com.music.you.tube.net.callback.JsonResultCallback;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONException;

public class ApiKeyApi extends BaseApiRequest {

    /**
     * One builder per instance, holding the fixed server address; its params are set before each
     * execute.
     */
    PostFormBuilder builder = OkHttpUtils.post().url("http://data-server.example:8101/data");

    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "akeys");
            requestJson.put("method", "query");
            // The device id goes into requestParams, not requestJson, which holds the domain and
            // method.
            requestParams.put("adid", AppPrefs.getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs only after this class's entries are in place.
        super.buildRequest();
    }

    public void requestApiKey(final ResponseCallback callback) {
        // Rebuilt on every call; JSONObject.put overwrites keys, so repeated calls send the same
        // entries.
        buildRequest();
        Logger.error(requestJson.toString());
        // The whole request JSON is encrypted and sent as one form field.
        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());
        formParams.put("data", data);
        builder.params(formParams);
        builder.build().execute(new JsonResultCallback<ApiKeyResponse>(ApiKeyResponse.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info(e.getMessage(), e);
                // Errors from the HTTP call reach the caller as onFailure with an "onError "
                // prefix.
                callback.onFailure("onError " + e.getMessage());
            }

            @Override
            public void onResponse(ApiKeyResponse response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(ApiKeyResponse response, int id) {
                // A null reply gives "no response"; any code other than 200 gives "no rlt", even
                // when data is set; 200 with null data gives onEmpty; otherwise onSuccess receives
                // the data.
                if (response != null) {
                    Logger.error(response.toString());
                    if (response.getCode() == 200) {
                        if (response.getData() != null) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onEmpty();
                        }
                    } else {
                        callback.onFailure("no rlt");
                    }
                } else {
                    callback.onFailure("no response");
                }
            }
        });
    }
}
