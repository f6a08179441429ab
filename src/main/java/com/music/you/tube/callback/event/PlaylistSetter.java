/*
 * Carries one playlist reference, stored unchecked by the constructor, so null is kept.
 */
package com.music.you.tube.callback.event;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public class PlaylistSetter {

    private YouTubePlaylist playlist;

    public PlaylistSetter(YouTubePlaylist playlist){
        this.playlist = playlist;
    }
}
