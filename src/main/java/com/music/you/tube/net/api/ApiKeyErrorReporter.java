/*
 * Sends a log record to the data server. Static helpers build log payloads for a video, a playlist
 * or a key. setKey and setLog fill the request parameters, and send then builds the shared
 * envelope with the logs domain and record method. send encrypts the envelope, posts it as form
 * field "data", waits for the reply, then decrypts it and only writes it to the log. Call the
 * setters before send.
 */
package com.music.you.tube.net.api;

import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesDecryptor;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiKeyErrorReporter extends BaseApiRequest {

    /**
     * Each instance keeps its own form builder aimed at the data endpoint.
     */
    PostFormBuilder builder = OkHttpUtils.post().url("http://data-server.example:8101/data");

    public ApiKeyErrorReporter() {
        super();
    }

    /**
     * Puts the video id and message side by side; a JSONException is only printed, so the object
     * may come back partly filled.
     */
    public static JSONObject buildVideoLogParams(String videoId, String mesg) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("videoId", videoId);
            paramsJson.put("mesg", mesg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsJson;
    }

    /**
     * Adds each video id to an array in list order, so an empty list gives an empty array. A null
     * list throws from the loop.
     */
    public static JSONObject buildPlaylistParams(String playlistId, List<String> videoIds) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("playlistId", playlistId);
            JSONArray jsonArray = new JSONArray();
            for (String vid : videoIds) {
                jsonArray.put(vid);
            }
            paramsJson.put("videoId", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsJson;
    }

    public static JSONObject buildAkeyLogParams(String akey, String mesg) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("akey", akey);
            paramsJson.put("mesg", mesg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsJson;
    }
    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "logs");
            requestJson.put("method", "record");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buildRequest();
    }

    public void setKey(String key) {
        try {
            requestParams.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLog(JSONObject json) {
        try {
            requestParams.put("log", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until the server answers; nothing is returned, and an IOException
     * is only printed.
     */
    public void send() {
        buildRequest();
        Logger.error(requestJson.toString());
        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());
        formParams.put("data", data);
        builder.params(formParams);
        String raw_response = null;
        try {
            raw_response = builder.build().execute().body().string();
            Logger.info("Response: " + raw_response);
            String response_str = AesDecryptor.getInstance().decrypt(raw_response);
            Logger.error(response_str);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
