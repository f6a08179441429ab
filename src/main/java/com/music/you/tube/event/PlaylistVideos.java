/*
 * Bundles a video list, its playlist and a sort-direction flag into one object.
 */
package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.util.ArrayList;

public class PlaylistVideos {

    private ArrayList<YouTubeVideo> videos;
    private YouTubePlaylist playlist;
    private boolean ascending;

    /**
     * Stores all three arguments unchecked, and the list is shared with the caller, not copied.
     */
    public PlaylistVideos(ArrayList<YouTubeVideo> videos, YouTubePlaylist playlist, boolean ascending) {
        this.videos = videos;
        this.playlist = playlist;
        this.ascending = ascending;
    }

    /**
     * Returns the caller's own list, so a change made through either side shows in both.
     */
    public ArrayList<YouTubeVideo> getVideos() {

        return videos;
    }

    public YouTubePlaylist getPlaylist() {
        return playlist;
    }

}
