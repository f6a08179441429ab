/*
 * Serializable copy of a playlist-video link used for sync, converting both ways with the
 * PlaylistVideo entity and out to JSON. updateTime defaults to the clock reading in milliseconds
 * at creation, written as decimal text, but convertSyncPV overwrites it with the entity's value,
 * even a null one.
 */
package com.music.you.tube.net.sync;

import com.music.you.tube.greendao.entity.PlaylistVideo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncPlaylistVideo implements Serializable {
    private String videoId;
    private String playlistId;

    //the last update time
    private String updateTime = System.currentTimeMillis()+"";

    private int orderIndex;//videoIndex

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 17;



    /**
     * Fills this object from the entity and returns this rather than a new instance, so the call
     * can be chained straight after the constructor; the entity's sync state is not read.
     */
    public SyncPlaylistVideo convertSyncPV(PlaylistVideo playlistVideo){
        this.setVideoId(playlistVideo.getVideoId());
        this.setPlayListId(playlistVideo.getPlayListId());
        this.setUpdateTime(playlistVideo.getUpdateTime());
        this.setOrderIndex(playlistVideo.getOrderIndex());
        return this;
    }
    /**
     * Builds a new PlaylistVideo from the four fields; unlike SyncContentPV's conversion, no sync
     * state is set, so the entity keeps whatever default it has.
     */
    public PlaylistVideo convertPlaylistVideo(){
        PlaylistVideo playlistVideo=new PlaylistVideo();
        playlistVideo.setVideoId(videoId);
        playlistVideo.setPlayListId(playlistId);
        playlistVideo.setUpdateTime(updateTime);
        playlistVideo.setOrderIndex(orderIndex);
        return playlistVideo;
    }


    public int getOrderIndex() {
        return orderIndex;
    }

    public String getPlayListId() {
        return playlistId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setPlayListId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    /**
     * Same keys as SyncContentPV minus status; the order index again goes under "orderIndex".
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("playlistId", playlistId);
            jsonObject.put("videoId", videoId);
            jsonObject.put("updateTime", updateTime);
            jsonObject.put("orderIndex", orderIndex);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

}
