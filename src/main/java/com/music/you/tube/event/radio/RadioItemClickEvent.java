/*
 * Wraps one YouTubePlaylist passed in at construction; getPlaylist returns that same reference,
 * and no setter exists to replace it.
 */
package com.music.you.tube.event.radio;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public class RadioItemClickEvent {

    private YouTubePlaylist playlist;

    public RadioItemClickEvent(YouTubePlaylist playlist){
        this.playlist = playlist;
    }

    public YouTubePlaylist getPlaylist(){
        return playlist;
    }
}
