/*
 * Serializable record of a playlist with its title, thumbnail, video count and paging, source,
 * kind and sync fields. Each instance starts with syncState "ADD" and createTime set to the
 * current epoch milliseconds as text. The three constructors differ in which fields they
 * overwrite, and all other access goes through plain getters and setters with no checks.
 */
package com.music.you.tube.greendao.entity;

import java.io.Serializable;

public class SubPlaylist implements Serializable{

    /**
     * Fixed version for Java serialization; changing it stops instances serialized under the old
     * value from being read back.
     */
    private static final long serialVersionUID = 17L;
    private String id;
    private String title;
    private String desc;
    private String thumbnailURL;
    private long numberOfVideos;
    /**
     * No constructor sets this, so it is null until setNextToken is called.
     */
    private String nextToken;
    private String sourcePage;
    private String kind;
    private String syncState = "ADD";
    private String createTime  = System.currentTimeMillis() + "";

    /**
     * Sets id, title and thumbnail to empty strings and the count to 0, leaving desc, nextToken,
     * sourcePage and kind null.
     */
    public SubPlaylist() {
        super();
        id = "";
        title = "";
        thumbnailURL = "";
        numberOfVideos = 0;
    }
    /**
     * Takes title before id, unlike the six-argument constructor; syncState and createTime keep
     * their defaults of "ADD" and the current time.
     */
    public SubPlaylist(String title, String thumbnailURL, String id, long numberOfVideos) {
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.id = id;
        this.numberOfVideos = numberOfVideos;
    }

    /**
     * The only constructor that overrides syncState and createTime with passed values; desc,
     * nextToken, sourcePage and kind stay null.
     */
    public SubPlaylist(String id, String title, String thumbnailURL, String syncState, long numberOfVideos, String createTime) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.syncState = syncState;
        this.numberOfVideos = numberOfVideos;
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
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

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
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
        // numberOfVideos is printed unquoted and every other field quoted, so a null field shows
        // as 'null'.
        return "SubPlaylist{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                ", numberOfVideos=" + numberOfVideos +
                ", nextToken='" + nextToken + '\'' +
                ", sourcePage='" + sourcePage + '\'' +
                ", kind='" + kind + '\'' +
                ", syncState='" + syncState + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
