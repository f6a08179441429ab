/*
 * Fetches the items of one playlist, with an id and a start and end range, from the data server
 * using the playlistItems domain and list method. Call the setters first; fetchItems then builds
 * and encrypts the envelope and posts it as form field "data". It blocks for the reply, decrypts
 * it and parses it with Gson. Every failure gives back an empty list instead of an error.
 */
package com.music.you.tube.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.music.you.tube.net.model.PlayListItem;
import com.music.you.tube.net.response.PlaylistItemsResponse;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesDecryptor;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlaylistItemFetcher extends BaseApiRequest {

    PostFormBuilder builder = OkHttpUtils.post().url("http://data-server.example:8101/data");

    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "playlistItems");
            requestJson.put("method", "list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buildRequest();
    }

    /**
     * The start and end values go into the parameters as given; the range is not checked here.
     */
    public void setStart(int start) {
        try {
            requestParams.put("start", start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEnd(int end) {
        try {
            requestParams.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setId(String id) {
        try {
            requestParams.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the request on the calling thread and waits for the reply.
     */
    public List<PlayListItem> fetchItems() {
        buildRequest();
        Logger.error(requestJson.toString());
        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());
        formParams.put("data", data);
        builder.params(formParams);
        try {
            String response = builder.build().execute().body().string();
            String responseStr = AesDecryptor.getInstance().decrypt(response);
            Logger.error(responseStr);
            PlaylistItemsResponse itemsResponse = new Gson().fromJson(responseStr, PlaylistItemsResponse.class);
            if (itemsResponse != null) {
                Logger.error(itemsResponse.toString());
                // Items are returned only when the reply parses, its code is 200 and data is
                // present.
                if (itemsResponse.getCode() == 200) {
                    if (itemsResponse.getData() != null) {
                        return itemsResponse.getData().getItems();
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            Logger.error(e.getMessage());
        }
        return new ArrayList<>();
    }
}
