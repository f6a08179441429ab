/*
 * Asks the data server for a search target, such as an artist, using the search domain and target
 * method. setTarget and setParams fill the request parameters before requestArtist builds the
 * envelope. requestArtist then encrypts it, posts it as form field "data" and parses the reply
 * through JsonResultCallback. The outcome reaches the caller's ResponseCallback as success, empty
 * or failure.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.net.response.ArtistResponse;
import com.music.you.tube.net.callback.JsonResultCallback;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistRequest extends BaseApiRequest {

    PostFormBuilder builder = OkHttpUtils.post().url("http://data-server.example:8101/data");

    public ArtistRequest() {
        super();
    }

    /**
     * Wraps one video id in the parameters object that setParams expects.
     */
    public static JSONObject buildVideoParams(String videoId) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("videoId", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsJson;
    }

    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "search");
            requestJson.put("method", "target");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buildRequest();
    }

    /**
     * Sends the request without blocking, so results arrive later through the callback.
     */
    public void requestArtist(final ResponseCallback callback) {
        buildRequest();
        Logger.error(requestJson.toString());
        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());
        formParams.put("data", data);
        builder.params(formParams);
        builder.build().execute(new JsonResultCallback<ArtistResponse>(ArtistResponse.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info(e.getMessage(), e);
                // Network or call errors go to onFailure with the exception message added.
                callback.onFailure("onError " + e.getMessage());
            }

            @Override
            public void onResponse(ArtistResponse response, int id) {
                handleResponse(response, id);
            }

            // A null response, which parsing returns on any failure, gives "no response", and a
            // code other than 200 gives "no rlt". Data with at least one item goes to onSuccess,
            // and missing data or an empty item list goes to onEmpty.
            public void handleResponse(ArtistResponse response, int id) {
                if (response != null) {
                    Logger.error(response.toString());
                    if (response.getCode() == 200) {
                        if (response.getData() != null && response.getData().getItems() != null &&
                                response.getData().getItems().size() > 0) {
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

    public void setTarget(String target) {
        try {
            requestParams.put("target", target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests the given object under "params" inside the request parameters, which are themselves
     * sent under "params".
     */
    public void setParams(JSONObject params) {
        try {
            requestParams.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
