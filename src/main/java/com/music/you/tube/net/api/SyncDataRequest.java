/*
 * Uploads the local library for syncing and reads back the server's sync version. buildSyncPayload
 * turns playlists, playlist-video links, videos and sub-playlists into JSON arrays and passes each
 * through GzipUtil.compressString into requestParams. It also adds the client version saved under
 * SYNC_VERSION, while setUserInfo adds the account fields. syncData tags requestJson with the sync
 * domain and syncData method, encrypts it with AesEncryptor, posts it as the data form field and
 * reports the result through ResponseCallback. The setters and buildSyncPayload only fill
 * requestParams, so they must run before syncData.
 */
package com.music.you.tube.net.api;

import android.text.TextUtils;

import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.callback.JsonResultCallback;
import com.music.you.tube.net.response.SyncVersionResponse;
import com.music.you.tube.net.sync.SyncContentPV;
import com.music.you.tube.net.sync.SyncSubPlaylist;
import com.music.you.tube.net.sync.SyncVideo;
import com.music.you.tube.net.sync.SyncYoutubePlaylist;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.GzipUtil;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataRequest extends BaseApiRequest {

    /**
     * One builder per instance, reused by every syncData call.
     */
    PostFormBuilder postBuilder = OkHttpUtils.post()
            .url("http://sync.example:8101/sync");

    @Override
    public void buildRequest() {
        try {
            requestJson.put("domain", "sync");
            requestJson.put("method", "syncData");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buildRequest();
    }

    public void syncData(final ResponseCallback callback) {
        this.buildRequest();

        Logger.error(requestJson.toString());

        String data = AesEncryptor.getInstance().encrypt(requestJson.toString());
        // The encrypted form is logged as well as the plain JSON above.
        Logger.error("data = " + data);

        formParams.put("data", data);
        postBuilder.params(formParams);
        postBuilder.build().execute(new JsonResultCallback<SyncVersionResponse>(SyncVersionResponse.class) {

            @Override
            public void onResponse(SyncVersionResponse response, int id) {
                if (response != null) {
                    Logger.error(response.toString());
                    if (response.getCode() == 200) {
                        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getServerVersion())) {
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

    /**
     * Nests uid, name and email in one uinfo object, and a repeat call replaces the whole object.
     */
    public void setUserInfo(String uid, String name, String email) {
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("uid", uid);
            userInfo.put("name", name);
            userInfo.put("email", email);
            requestParams.put("uinfo", userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each record carries its id, its converted content and a status letter. For playlists, links
     * and sub-playlists the letter is "d" when syncState is exactly "DELETE", and "a" otherwise,
     * including when it is null.
     */
    public void buildSyncPayload(List<YouTubePlaylist> playlists, List<PlaylistVideo> connections,
                                 List<YouTubeVideo> allFavVideos, List<YouTubeVideo> otherVideos,
                                 List<SubPlaylist> subPlaylists) {
        JSONArray pl_array = new JSONArray();
        for (YouTubePlaylist ytpl : playlists) {
            SyncYoutubePlaylist pl = new SyncYoutubePlaylist();
            pl.convertYTPToSyncPl(ytpl);
            try {
                JSONObject playlistObj = new JSONObject();
                playlistObj.put("id", pl.getId());
                playlistObj.put("content", pl.toJsonObject());
                playlistObj.put("status", ytpl.getSyncState() != null && ytpl.getSyncState().equals("DELETE") ? "d" : "a");
                pl_array.put(playlistObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray pv_array = new JSONArray();
        for (PlaylistVideo pv : connections) {
            String state = pv.getSyncState() != null && pv.getSyncState().equals("DELETE") ? "d" : "a";
            // Each link needs a non-null order index, since intValue is called on it outside any
            // try and an exception here leaves the method.
            pv_array.put(new SyncContentPV(pv.getPlayListId(), pv.getVideoId(), pv.getUpdateTime(), state, pv.getOrderIndex().intValue()).toJsonObject());
        }

        // Videos are merged by id, so each id is sent once. otherVideos are added last, so for an
        // id in both lists the object from otherVideos is the one sent: favorites holding A and
        // others holding A keep only the second A.
        Map<String, YouTubeVideo> map = new HashMap<>();
        for (YouTubeVideo v : allFavVideos) {
            map.put(v.getId(), v);
        }

        for (YouTubeVideo v : otherVideos) {
            map.put(v.getId(), v);
        }

        JSONArray video_array = new JSONArray();
        // HashMap iteration has no fixed order, so the video array order can differ from the input
        // lists.
        Iterator<Map.Entry<String, YouTubeVideo>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, YouTubeVideo> entry = iter.next();
            YouTubeVideo v = entry.getValue();
            SyncVideo sv = new SyncVideo();
            sv.convertSyncVideo(v);

            try {
                JSONObject videoObj = new JSONObject();
                videoObj.put("id", v.getId());
                videoObj.put("content", sv.toJsonObject());
                // The status comes from the video's own favorite flag, not from which list held
                // it: "f" when set, "u" otherwise.
                videoObj.put("status", v.isFavorite() ? "f" : "u");
                video_array.put(videoObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray sub_pl_array = new JSONArray();
        for (SubPlaylist sp : subPlaylists) {
            SyncSubPlaylist s = new SyncSubPlaylist();
            s.convertSPLPToSyncSPl(sp);
            try {
                JSONObject subPlaylistObj = new JSONObject();
                subPlaylistObj.put("id", s.getId());
                subPlaylistObj.put("content", s.toJsonObject());
                subPlaylistObj.put("status", sp.getSyncState() != null && sp.getSyncState().equals("DELETE") ? "d" : "a");
                sub_pl_array.put(subPlaylistObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            Logger.error("playlist " + pl_array.toString());
            Logger.error("playlistVideo " + pv_array.toString());
            Logger.error("video " + video_array.toString());

            // Each array is compressed separately as text before being stored.
            requestParams.put("playlist", GzipUtil.compressString(pl_array.toString()));
            requestParams.put("playlistVideo", GzipUtil.compressString(pv_array.toString()));
            requestParams.put("video", GzipUtil.compressString(video_array.toString()));
            requestParams.put("subPlaylist", GzipUtil.compressString(sub_pl_array.toString()));
            // Sends the locally saved sync version, or "-1" when none has been saved.
            requestParams.put("clientVersion", AppPrefs.getString("SYNC_VERSION", "-1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
