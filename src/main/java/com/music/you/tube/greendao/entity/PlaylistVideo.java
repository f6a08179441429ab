/*
 * Links one video to one playlist as a plain record with a position, a timestamp and a sync
 * marker. A link made with no arguments is stamped with the current time in milliseconds, marked
 * "ADD" and placed at index 0. Identity in equals rests on the playlist and video ids alone.
 */
package com.music.you.tube.greendao.entity;

public class PlaylistVideo {

    private String playListId;
    private String videoId;
    /**
     * Set when the object is built, as decimal epoch milliseconds in text, unless the
     * five-argument constructor overwrites it.
     */
    private String updateTime = "" + System.currentTimeMillis();
    private String syncState = "ADD";

    /**
     * Position within the playlist; it stays 0 until the five-argument constructor or
     * setOrderIndex sets it.
     */
    private Integer orderIndex = 0;



    public PlaylistVideo() {
    }

    /**
     * The last parameter fills orderIndex, and every field is overwritten, so updateTime and
     * syncState take the passed values in place of their defaults, nulls included.
     */
    public PlaylistVideo(String playListId, String videoId, String updateTime, String syncState, Integer order) {
        this.playListId = playListId;
        this.videoId = videoId;
        this.updateTime = updateTime;
        this.syncState = syncState;
        this.orderIndex = order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaylistVideo that = (PlaylistVideo) o;

        // Only the pair of ids decides equality, so two links for the same playlist and video with
        // a different orderIndex or syncState compare equal; both ids of this object must be set
        // before comparing.
        return playListId.equals(that.playListId) && videoId.equals(that.videoId);
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public String getPlayListId() {
        return playListId;
    }

    public String getSyncState() {
        return syncState;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        // orderIndex is printed under the label order.
        return "PlaylistVideo{" +
                "playListId='" + playListId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", syncState='" + syncState + '\'' +
                ", order='" + orderIndex + '\'' +
                '}';
    }
}
