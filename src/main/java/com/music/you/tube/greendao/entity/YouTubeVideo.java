/*
 * Serializable video record carrying fields for display, paging, playlist membership, favorite and
 * history state, a music or radio type, and sync order and state. Identity is the id alone: equals
 * and hashCode ignore every other field, so hash-based collections treat two objects with the same
 * id as one video. Favorite status has two sources: the stored isFavorite field, read by
 * getIsFavorite and written by both setters, and isFavorite(), which asks the shared
 * YoutubeVideoOperator instance on every call.
 */
package com.music.you.tube.greendao.entity;

import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.net.model.RadioVideo;

import java.io.Serializable;

public class YouTubeVideo implements Serializable {

    /**
     * Fixed version for Java serialization; changing it makes instances serialized earlier fail to
     * load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String thumbnailURL;
    private String duration;
    private String viewCount;
    private String desc;
    private String nextToken;
    private int pageEnd;
    private String playlistId;
    private boolean isFavorite;
    private String historyTime;
    // use to show the video's playlist title
    private String playlistTitle;

    /**
     * Values for videoType; every new object starts as VIDEO_TYPE_MUSIC, which is 1.
     */
    public static int VIDEO_TYPE_MUSIC = 1;
    public static int VIDEO_TYPE_RADIO = 2;
    // VIDEO_TYPE_MUSIC / VIDEO_TYPE_RADIO
    private int videoType = VIDEO_TYPE_MUSIC;
    /**
     * No constructor sets this, so it is null until setRadioVideoParam is called.
     */
    private RadioVideo radioVideoParam;
    private String sourcePage;

    /**
     * Stays "ADD" except when the ten-argument constructor or setSyncState supplies another value.
     */
    private String syncState = "ADD";

    /**
     * 0 unless the ten-argument constructor or setOrderIndex changes it.
     */
    private Integer orderIndex = 0;


    /**
     * Empties the display strings and playlistTitle so none is null on a fresh object; desc,
     * nextToken, playlistId, historyTime, sourcePage and radioVideoParam stay null.
     */
    public YouTubeVideo() {
        super();
        id = "";
        title = "";
        thumbnailURL = "";
        duration = "";
        viewCount = "";
        playlistTitle = "";
    }

    /**
     * Copies only id, title, thumbnail, duration, view count and playlistTitle from a non-null yv;
     * the rest take field defaults (syncState "ADD", orderIndex 0, music type, isFavorite false,
     * others null), and the copy still equals yv because only the id is compared.
     */
    public YouTubeVideo(YouTubeVideo yv) {
        this.id = yv.id;
        this.title = yv.title;
        this.thumbnailURL = yv.thumbnailURL;
        this.duration = yv.duration;
        this.viewCount = yv.viewCount;
        this.playlistTitle = yv.playlistTitle;
    }

    /**
     * Leaves playlistTitle null, unlike the no-argument constructor, which sets it to an empty
     * string.
     */
    public YouTubeVideo(String id, String title, String thumbnailURL, String duration, String viewCount) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.duration = duration;
        this.viewCount = viewCount;
    }

    /**
     * Sets the stored favorite flag, history time, sync state and order from the caller, while
     * videoType stays music and the playlist fields stay null.
     */
    public YouTubeVideo(String id, String title, String thumbnailURL, String duration, String viewCount, String desc,
                        boolean isFavorite, String historyTime, String syncState, Integer order) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.duration = duration;
        this.viewCount = viewCount;
        this.desc = desc;
        this.isFavorite = isFavorite;
        this.historyTime = historyTime;
        this.syncState = syncState;
        this.orderIndex = order;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        YouTubeVideo that = (YouTubeVideo) o;
        // Two videos with null ids are equal; hashCode follows the id too.
        if (this.id != null) {
            return this.id.equals(that.id);
        } else {

            return that.id == null;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, with 0 for a null id, so two equal videos always
        // give the same hash.
        return id != null ? id.hashCode() : 0;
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

    /**
     * Returns the stored flag, which can differ from isFavorite(), because that method asks the
     * operator instead of reading this field.
     */
    public boolean getIsFavorite() {
        return isFavorite;
    }

    public String getNextToken() {
        return nextToken;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public RadioVideo getRadioVideoParam() {
        return radioVideoParam;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public String getSyncState() {
        return syncState;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getTitle() {
        return title;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getViewCount() {
        return viewCount;
    }

    public boolean isFavorite() {
        // Looks up favorite status by id through YoutubeVideoOperator on every call and ignores
        // the isFavorite field.
        return YoutubeVideoOperator.getInstance().isFavorite(id);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Writes the same field as setIsFavorite.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setHistoryTime(String historyTime) {
        this.historyTime = historyTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setPageEnd(int pageEnd) {
        this.pageEnd = pageEnd;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public void setRadioVideoParam(RadioVideo radioVideoParam) {
        this.radioVideoParam = radioVideoParam;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public String toString() {
        // Prints every field, with radioVideoParam shown through its own toString.
        return "YouTubeVideo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                ", duration='" + duration + '\'' +
                ", viewCount='" + viewCount + '\'' +
                ", desc='" + desc + '\'' +
                ", nextToken='" + nextToken + '\'' +
                ", pageEnd=" + pageEnd +
                ", playlistId='" + playlistId + '\'' +
                ", isFavorite=" + isFavorite +
                ", historyTime='" + historyTime + '\'' +
                ", playlistTitle='" + playlistTitle + '\'' +
                ", videoType=" + videoType +
                ", radioVideoParam=" + radioVideoParam +
                ", sourcePage=" + sourcePage +
                ", syncState=" + syncState +
                ", order=" + orderIndex +
                '}';
    }
}
