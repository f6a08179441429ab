/*
 * Builds a playlists request, defaulting its method to listall, encrypts the JSON into the "data"
 * form field and posts it. The reply is parsed into VideosResponse and mapped to one of the
 * callback's methods. setId and setKind add entries to requestParams, which is shared with
 * BaseApiRequest, as are requestJson and formParams.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.net.response.VideosResponse;
import com.music.you.tube.net.callback.JsonResultCallback;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONException;

public class PlaylistRequest extends BaseApiRequest {

    PostFormBuilder builder = OkHttpUtils.post().url("http://data-server.example:8101/data");

    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "playlists");
            // A method already in requestJson is kept; only a missing one becomes listall.
            if (!requestJson.has("method")) {
                requestJson.put("method", "listall");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs only after the domain and method are in place.
        super.buildRequest();
    }

    public void requestPlaylists(final ResponseCallback callback) {
        // Rebuilt on every call; put overwrites domain, so repeated calls do not stack entries.
        buildRequest();
        Logger.error(requestJson.toString());
        // The whole request JSON is encrypted and sent as one form field.
        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());
        formParams.put("data", data);
        builder.params(formParams);
        builder.build().execute(new JsonResultCallback<VideosResponse>(VideosResponse.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info(e.getMessage(), e);
                // Errors from the HTTP call reach the caller as onFailure with an "onError "
                // prefix.
                callback.onFailure("onError " + e.getMessage());
            }

            @Override
            public void onResponse(VideosResponse response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(VideosResponse response, int id) {
                // A null reply gives "no response"; a code other than 200 gives "no rlt"; 200 with
                // null data gives onEmpty; otherwise onSuccess receives the data, e.g. code 404
                // with data set still fails.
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

    /**
     * Adds or replaces the id entry in requestParams; a JSONException is only printed, and the
     * entry is left unset.
     */
    public void setId(String id) {
        try {
            requestParams.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or replaces the kind entry in requestParams; a JSONException is only printed.
     */
    public void setKind(String kind) {
        try {
            requestParams.put("kind", kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
