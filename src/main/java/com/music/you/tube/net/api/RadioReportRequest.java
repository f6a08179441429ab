/*
 * Sends a report to the radio endpoint and never tells the caller the outcome. Setters fill
 * requestParams, and sendReport runs buildRequest to tag requestJson with the shuffle domain and
 * reports method. It then encrypts the JSON with AesEncryptor, posts it as the data form field and
 * only logs the server reply or the error. Unlike the playlist request, the station is chosen from
 * a playlist kind string rather than a boolean.
 */
package com.music.you.tube.net.api;

import android.text.TextUtils;

import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class RadioReportRequest extends BaseApiRequest {

    PostFormBuilder postBuilder = OkHttpUtils.post()
            .url("http://api.example:8101/radio");

    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "shuffle");
            requestJson.put("method", "reports");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.buildRequest();
    }

    /**
     * Maps a playlist kind to a station name: "youtubeX#shuffleRandom" gives "random" and
     * "youtubeX#shuffleChannel" gives "channel". A null, empty or any other kind gives
     * "discovery", and the isEmpty checks keep a null kind away from equals.
     */
    public void setStation(String playlistKind) {
        try {
            String station = "discovery";
            if (!TextUtils.isEmpty(playlistKind) && playlistKind.equals("youtubeX#shuffleRandom")) {
                station = "random";
            } else if (!TextUtils.isEmpty(playlistKind) && playlistKind.equals("youtubeX#shuffleChannel")) {
                station = "channel";
            }

            requestParams.put("station", station);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPlaylistId(String playlistId) {
        try {
            requestParams.put("playlistId", playlistId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these setters stores one string under its own key in requestParams, replacing any
     * earlier value for that key.
     */
    public void setType(String type) {
        try {
            requestParams.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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

    /**
     * Builds, encrypts and posts the request and returns before any reply arrives, so no result
     * ever reaches the caller.
     */
    public void sendReport() {
        this.buildRequest();

        Logger.error(requestJson.toString());


        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());

        formParams.put("data", data);
        postBuilder.params(formParams);
        postBuilder.build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws IOException {
                if (response != null && response.body() != null) {
                    String results = response.body().string();
                    if (results != null) {
                        Logger.error("report radio" + results);
                    }
                    return results;
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info("report radio onError :" + e.getMessage());
            }

            @Override
            public void onResponse(Object response, int id) {

            }
        });
    }
}
