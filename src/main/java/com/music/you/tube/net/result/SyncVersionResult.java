/*
 * Holds five strings, one each for playlist, video, playlistVideo, subPlaylist and serverVersion,
 * kept as text with no parsing or comparison done here. Each field has its own getter and setter,
 * so any of them stays null until set.
 */
package com.music.you.tube.net.result;

public class SyncVersionResult {
    private String playlist;
    private String video;
    private String playlistVideo;
    private String subPlaylist;
    private String serverVersion;

    public String getPlaylist() {
        return playlist;
    }

    public String getPlaylistVideo() {
        return playlistVideo;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getSubPlaylist() {
        return subPlaylist;
    }

    public String getVideo() {
        return video;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setPlaylistVideo(String playlistVideo) {
        this.playlistVideo = playlistVideo;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setSubPlaylist(String subPlaylist) {
        this.subPlaylist = subPlaylist;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Fields are printed in declaration order, each in single quotes; an unset field shows as
     * playlist='null', which reads the same as the literal text null.
     */
    @Override
    public String toString() {
        return "SyncVersionResult{" +
                "playlist='" + playlist + '\'' +
                ", video='" + video + '\'' +
                ", playlistVideo='" + playlistVideo + '\'' +
                ", subPlaylist='" + subPlaylist + '\'' +
                ", serverVersion='" + serverVersion + '\'' +
                '}';
    }
}
