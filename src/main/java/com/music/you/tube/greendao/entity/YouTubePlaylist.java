/*
 * Serializable record of a playlist with title, thumbnail, video count, paging, source, kind and
 * sync fields, plus a flag marking playlists the user created. Instances start with syncState
 * "ADD" and the flag false. The three constructors each set a different subset of fields, and the
 * rest is plain getters and setters.
 */
package com.music.you.tube.greendao.entity;

import java.io.Serializable;

public class YouTubePlaylist implements Serializable{

    /**
     * Fixed version for Java serialization; instances serialized under one value cannot be read
     * back under another.
     */
    private static final long serialVersionUID = 2L;
    private String id;
    private String title;
    private long numberOfVideos;
    private String desc;
    private String thumbnailURL;
    private String nextToken;
    private String sourcePage;
    private String kind;
    /**
     * Stays false unless the five-argument constructor or setIsFromUserCreated sets it.
     */
    private boolean isFromUserCreated = false;
    private String syncState = "ADD";

    /**
     * Gives id, title and thumbnail empty strings and the count 0; desc, nextToken, sourcePage and
     * kind remain null.
     */
    public YouTubePlaylist() {
        super();
        id = "";
        title = "";
        thumbnailURL = "";
        numberOfVideos = 0;
    }

    /**
     * Argument order is title, thumbnail, id, count, while the flag and syncState keep their
     * defaults of false and "ADD".
     */
    public YouTubePlaylist(String title, String thumbnailURL, String id, long numberOfVideos) {
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.id = id;
        this.numberOfVideos = numberOfVideos;
    }

    /**
     * Sets the flag and syncState from the caller but not numberOfVideos, which stays 0.
     */
    public YouTubePlaylist(String id, String title, String thumbnailURL, boolean isFromUserCreated, String syncState) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.isFromUserCreated = isFromUserCreated;
        this.syncState = syncState;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public boolean getIsFromUserCreated() {
        return isFromUserCreated;
    }

    public String getKind() {
        return kind;
    }

    public String getNextToken() {
        return nextToken;
    }

    public long getNumberOfVideos() {
        return numberOfVideos;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFromUserCreated(boolean isFromUserCreated) {
        this.isFromUserCreated = isFromUserCreated;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public void setNumberOfVideos(long numberOfVideos) {
        this.numberOfVideos = numberOfVideos;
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

    @Override
    public String toString() {
        // Leaves out nextToken, sourcePage and isFromUserCreated, and quotes only id and title.
        return "YouTubePlaylist {" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", number of videos=" + numberOfVideos +
                ", thumbnailURL=" + thumbnailURL +
                ", kind=" + kind +
                ", desc=" + desc +
                ", syncState=" + syncState +
                '}';
    }
}
