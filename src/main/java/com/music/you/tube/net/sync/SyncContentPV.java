/*
 * Bundles one playlist-video link for sync: playlist id, video id, update time, status and order
 * index, all supplied at construction. convertToPlaylistVideo turns it into a PlaylistVideo
 * entity, while toJsonObject writes the five fields as JSON keys. The status goes only into the
 * JSON and is never copied onto the entity.
 */
package com.music.you.tube.net.sync;

import com.music.you.tube.greendao.entity.PlaylistVideo;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncContentPV {
    private String playlistId;
    private String videoId;
    private String updateTime;
    private String status;
    private int orderIndex;

    public SyncContentPV(String playlistId,String videoId, String updateTime,String status,int orderIndex){
        this.playlistId=playlistId;
        this.videoId=videoId;
        this.updateTime=updateTime;
        this.status=status;
        this.orderIndex=orderIndex;

    }



    /**
     * Builds a new PlaylistVideo on every call and always sets its sync state to STABLE, whatever
     * status this object carries; the status itself is not copied.
     */
    public PlaylistVideo convertToPlaylistVideo(){
        PlaylistVideo playlistVideo=new PlaylistVideo();
        playlistVideo.setSyncState("STABLE");
        playlistVideo.setUpdateTime(updateTime);
        playlistVideo.setPlayListId(playlistId);
        playlistVideo.setVideoId(videoId);
        playlistVideo.setOrderIndex(orderIndex);
        return playlistVideo;
    }


    public int getOrderIndex() {
        return orderIndex;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getStatus() {
        return status;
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

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * The order index is written under its field name "orderIndex", the name the sync reply is
     * read back with.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("playlistId", playlistId);
            jsonObject.put("videoId", videoId);
            jsonObject.put("updateTime", updateTime);
            jsonObject.put("status", status);
            jsonObject.put("orderIndex", orderIndex);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

}
