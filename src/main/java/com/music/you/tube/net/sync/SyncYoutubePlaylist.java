package com.music.you.tube.net.sync;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable copy of a user playlist, keeping whether the user created it.
 */
public class SyncYoutubePlaylist implements Serializable {
    private String id;
    private String title;
    private String thumbnailURL;
    private boolean isFromUserCreated;

    private static final long serialVersionUID = 14;

    /**
     * Fills this instance from the entity and returns it, so the call can be chained after
     * construction.
     */
    public SyncYoutubePlaylist convertYTPToSyncPl(YouTubePlaylist youTubePlaylist) {
        this.id = youTubePlaylist.getId();
        this.title = youTubePlaylist.getTitle();
        this.thumbnailURL = youTubePlaylist.getThumbnailURL();
        this.isFromUserCreated = youTubePlaylist.getIsFromUserCreated();
        return this;
    }

    public YouTubePlaylist convertYoutubePlaylist() {
        YouTubePlaylist youTubePlaylist = new YouTubePlaylist();
        youTubePlaylist.setId(id);
        youTubePlaylist.setTitle(title);
        youTubePlaylist.setThumbnailURL(thumbnailURL);
        youTubePlaylist.setIsFromUserCreated(isFromUserCreated);
        return youTubePlaylist;
    }

    public String getId() {
        return id;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("thumbnailURL", thumbnailURL);
            jsonObject.put("isFromUserCreated", isFromUserCreated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
