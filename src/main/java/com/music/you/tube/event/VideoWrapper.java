/*
 * Carries one video reference; the constructor stores it unchecked, and getVideo returns the same
 * object.
 */
package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class VideoWrapper {

    private YouTubeVideo video;

    public VideoWrapper(YouTubeVideo video) {
        this.video = video;
    }

    public YouTubeVideo getVideo() {
        return video;
    }
}
