/*
 * Packages a video list, their playlist, a sort-direction flag and a position into one object.
 */
package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.util.ArrayList;

public class VideoPlaylistQuery {
    private ArrayList<YouTubeVideo> videos;
    private YouTubePlaylist playlist;
    private boolean ascending;
    private int position;

    /**
     * Stores each argument as given: the list is shared with the caller, not copied, and position
     * is not checked against its size.
     */
    public VideoPlaylistQuery(ArrayList<YouTubeVideo> videos, YouTubePlaylist playlist, boolean ascending, int position) {
        this.videos = videos;
        this.playlist = playlist;
        this.ascending = ascending;
        this.position = position;
    }

    public ArrayList<YouTubeVideo> getVideos() {

        return videos;
    }

    public YouTubePlaylist getPlaylist() {
        return playlist;
    }

    /**
     * Returns position exactly as passed, so a caller indexing videos with it must check bounds
     * itself.
     */
    public int getPosition() {
        return position;
    }

}
