/*
 * Wraps one playlist reference for passing around; getPlaylist returns the object the constructor
 * received.
 */
package com.music.you.tube.model.playlist;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public class PlaylistHolder {

    private YouTubePlaylist playlist;

    public PlaylistHolder(YouTubePlaylist playlist) {
        this.playlist = playlist;
    }

    public YouTubePlaylist getPlaylist() {
        return playlist;
    }


}
