/*
 * Pairs a sub-playlist id and status with its SyncSubPlaylist content and a video count, with no
 * constructor or logic beyond accessors. The count is a long, like SyncSubPlaylist's
 * numberOfVideos, but is stored apart from the content's own count.
 */
package com.music.you.tube.net.sync;

public class SyncContentSubPlaylist {
    private String id;
    private SyncSubPlaylist content;
    private long numberOfVideos;
    private String status;

    public SyncSubPlaylist getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public long getNumberOfVideos() {
        return numberOfVideos;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(SyncSubPlaylist content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumberOfVideos(long numberOfVideos) {
        this.numberOfVideos = numberOfVideos;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
