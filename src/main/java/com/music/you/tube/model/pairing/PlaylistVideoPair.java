/*
 * Pairs one playlist with one video; both are stored at construction, and no method here reads
 * them back.
 */
package com.music.you.tube.model.pairing;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

public class PlaylistVideoPair {

    private YouTubePlaylist playlist;
    private YouTubeVideo video;

    public PlaylistVideoPair(YouTubePlaylist playlist, YouTubeVideo video){
        this.playlist = playlist;
        this.video = video;
    }
}
