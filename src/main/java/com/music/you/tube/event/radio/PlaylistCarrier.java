/*
 * Holds one YouTubePlaylist from the constructor; getPlaylist returns that reference, and with no
 * setter it never changes afterwards.
 */
package com.music.you.tube.event.radio;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public class PlaylistCarrier {

    private YouTubePlaylist playlist;

    public PlaylistCarrier(YouTubePlaylist playlist) {
        this.playlist = playlist;
    }

    public YouTubePlaylist getPlaylist() {
        return playlist;
    }
}
