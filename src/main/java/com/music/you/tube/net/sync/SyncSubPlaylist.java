/*
 * Serializable sub-playlist snapshot used for sync: it is filled from a SubPlaylist entity, can be
 * rebuilt into either a SubPlaylist or a YouTubePlaylist entity, and can be written as JSON. Every
 * conversion moves the same four fields: id, title, thumbnail URL and video count.
 */
package com.music.you.tube.net.sync;

import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSubPlaylist implements Serializable{
    private String id;
    private String title;
    private String thumbnailURL;
    /**
     * Kept as a long through every conversion and in the JSON output.
     */
    private long numberOfVideos;

    private static final long serialVersionUID = 16;



    /**
     * Overwrites this object's fields and returns this, so it works as a chained initializer after
     * the constructor.
     */
    public SyncSubPlaylist convertSPLPToSyncSPl(SubPlaylist subPlaylist){
        this.setId(subPlaylist.getId());
        this.setTitle(subPlaylist.getTitle());
        this.setThumbnailURL(subPlaylist.getThumbnailURL());
        this.setNumberOfVideos(subPlaylist.getNumberOfVideos());
        return this;
    }
    public SubPlaylist convertSubPlaylist(){
        SubPlaylist subPlaylist=new SubPlaylist();
        subPlaylist.setId(id);
        subPlaylist.setTitle(title);
        subPlaylist.setThumbnailURL(thumbnailURL);
        subPlaylist.setNumberOfVideos(numberOfVideos);
        return subPlaylist;
    }
    /**
     * Always sets isFromUserCreated to false on the new entity; apart from that flag only the four
     * copied fields are set.
     */
    public YouTubePlaylist convertYoutubePlaylist(){
        YouTubePlaylist youTubePlaylist=new YouTubePlaylist();
        youTubePlaylist.setId(id);
        youTubePlaylist.setTitle(title);
        youTubePlaylist.setThumbnailURL(thumbnailURL);
        youTubePlaylist.setIsFromUserCreated(false);
        youTubePlaylist.setNumberOfVideos(numberOfVideos);
        return youTubePlaylist;
    }

    public String getId() {
        return id;
    }

    public long getNumberOfVideos() {
        return numberOfVideos;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberOfVideos(long numberOfVideos) {
        this.numberOfVideos = numberOfVideos;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("thumbnailURL", thumbnailURL);
            jsonObject.put("numberOfVideos", numberOfVideos);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
