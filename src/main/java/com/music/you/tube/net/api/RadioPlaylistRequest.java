/*
 * Requests radio playlists from the radio endpoint and hands the parsed result to the caller's
 * ResponseCallback. The setters only write fields into requestParams, so nothing is sent until
 * fetchPlaylists runs. fetchPlaylists first runs buildRequest, which tags requestJson with the
 * shuffle domain and playlists method. It then encrypts the JSON text with AesEncryptor, posts it
 * as the data form field and maps the RadioVideoResponse onto the callback.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.net.callback.JsonResultCallback;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.response.RadioVideoResponse;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONException;

public class RadioPlaylistRequest extends BaseApiRequest {

    /**
     * Built once per instance, so every fetchPlaylists call reuses this builder and hands it
     * formParams again before building.
     */
    PostFormBuilder postBuilder = OkHttpUtils.post()
            .url("http://api.example:8101/radio");

    /**
     * Puts domain and method into requestJson first, then runs the base buildRequest.
     */
    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "shuffle");
            requestJson.put("method", "playlists");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buildRequest();
    }

    public void fetchPlaylists(final ResponseCallback callback) {
        this.buildRequest();

        // Logged before encryption, so the plain request text shows in the log.
        Logger.error(requestJson.toString());

        // The whole JSON text is encrypted and placed under the single data form field.
        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());

        formParams.put("data", data);
        postBuilder.params(formParams);
        postBuilder.build().execute(new JsonResultCallback<RadioVideoResponse>(RadioVideoResponse.class) {

            @Override
            public void onResponse(RadioVideoResponse response, int id) {
                if (response != null) {
                    Logger.error(response.toString());
                    if (response.getCode() == 200) {
                        if (response.getData() != null && response.getData().getItems() != null && response.getData().getItems().size() > 0) {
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

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info(e.getMessage(), e);
                callback.onFailure("onError " + e.getMessage());
            }
        });
    }

    public void setPlaylistId(String playlistId) {
        try {
            requestParams.put("playlistId", playlistId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true sends station "channel" and false sends "random".
     */
    public void setStation(boolean isByChannel) {
        try {
            String station = "random";
            if (isByChannel) {
                station = "channel";
            }
            requestParams.put("station", station);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Like the other setters, this puts one string under its own key in requestParams, and a later
     * call with the same key replaces the earlier value.
     */
    public void setVid(String videoId) {
        try {
            requestParams.put("vid", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPid(String pid) {
        try {
            requestParams.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCid(String cid) {
        try {
            requestParams.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setArtists(String artists) {
        try {
            requestParams.put("artists", artists);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGenre(String genre) {
        try {
            requestParams.put("genre", genre);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
