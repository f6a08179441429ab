/*
 * Carries one playlist to its receiver; the playlist is set once at construction, and no setter
 * exists.
 */
package com.music.you.tube.event.discovery;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public class DiscoveryItemClickEvent {

    private YouTubePlaylist playlist;

    public DiscoveryItemClickEvent(YouTubePlaylist playlist) {
        this.playlist = playlist;
    }

    public YouTubePlaylist getPlaylist() {
        return playlist;
    }
}
