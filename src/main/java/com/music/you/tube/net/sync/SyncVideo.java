/*
 * Serializable snapshot of a YouTubeVideo used for sync, carrying nine fields: id, title,
 * thumbnail URL, duration, view count, description, favorite flag, history time and order index.
 * convertSyncVideo fills it from an entity, convertYoutubeVideo builds a new entity back, and
 * toJsonObject writes the same nine fields as JSON keys, so a round trip through either conversion
 * keeps all nine values. Duration, view count and history time stay as text; nothing here parses
 * them.
 */
package com.music.you.tube.net.sync;

import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncVideo implements Serializable {
    private String id;
    private String title;
    private String thumbnailURL;
    private String duration;
    private String viewCount;
    private String desc;
    /**
     * The field is named isFavorite with accessors isFavorite and setFavorite, while the entity
     * side uses getIsFavorite and setIsFavorite, so the conversions map between the two naming
     * styles by hand.
     */
    private boolean isFavorite;
    private String historyTime;
    private int orderIndex;

    /**
     * Explicit serialization id; keeping it fixed lets instances serialized earlier still be read
     * after compatible changes to the class.
     */
    private static final long serialVersionUID = 15;


    /**
     * Copies all nine fields from the entity into this object and returns this, so it can be
     * chained after the constructor.
     */
    public SyncVideo convertSyncVideo(YouTubeVideo youtubeVideo){
        this.setId(youtubeVideo.getId());
        this.setTitle(youtubeVideo.getTitle());
        this.setThumbnailURL(youtubeVideo.getThumbnailURL());
        this.setDuration(youtubeVideo.getDuration());
        this.setViewCount(youtubeVideo.getViewCount());
        this.setDesc(youtubeVideo.getDesc());
        this.setFavorite(youtubeVideo.getIsFavorite());
        this.setHistoryTime(youtubeVideo.getHistoryTime());
        this.setOrderIndex(youtubeVideo.getOrderIndex());
        return this;
    }
    /**
     * Creates a fresh YouTubeVideo on each call and copies every field across, order index
     * included.
     */
    public YouTubeVideo convertYoutubeVideo(){
        YouTubeVideo youTubeVideo=new YouTubeVideo();
        youTubeVideo.setId(id);
        youTubeVideo.setTitle(title);
        youTubeVideo.setThumbnailURL(thumbnailURL);
        youTubeVideo.setDuration(duration);
        youTubeVideo.setViewCount(viewCount);
        youTubeVideo.setDesc(desc);
        youTubeVideo.setIsFavorite(isFavorite);
        youTubeVideo.setHistoryTime(historyTime);
        youTubeVideo.setOrderIndex(orderIndex);
        return youTubeVideo;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuration() {
        return duration;
    }

    public String getHistoryTime() {
        return historyTime;
    }

    public String getId() {
        return id;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * The favorite flag goes under "isFavorite" and the order index under "orderIndex", the
     * names the sync reply is read back with.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("thumbnailURL", thumbnailURL);
            jsonObject.put("duration", duration);
            jsonObject.put("viewCount", viewCount);
            jsonObject.put("desc", desc);
            jsonObject.put("isFavorite", isFavorite);
            jsonObject.put("historyTime", historyTime);
            jsonObject.put("orderIndex", orderIndex);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

}
