/*
 * Event holding one YouTubeVideo, set in the constructor; getVideo returns that same reference.
 */
package com.music.you.tube.event.player;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class PlayVideoEvent {

    private YouTubeVideo video;

    public PlayVideoEvent(YouTubeVideo video) {
        this.video = video;
    }

    public YouTubeVideo getVideo() {
        return video;
    }

}
