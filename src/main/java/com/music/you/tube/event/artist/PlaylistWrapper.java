/*
 * Carries one playlist reference in the artist event package; getPlaylist returns exactly what the
 * constructor received.
 */
package com.music.you.tube.event.artist;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public class PlaylistWrapper {

    private YouTubePlaylist playlist;

    public PlaylistWrapper(YouTubePlaylist playlist) {
        this.playlist = playlist;
    }

    public YouTubePlaylist getPlaylist() {
        return playlist;
    }
}
