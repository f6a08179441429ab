package com.music.you.tube.callback.view;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class VideoHolder {

    private YouTubeVideo video;

    /**
     * Stores the video once; there is no setter, so it stays fixed afterwards.
     */
    public VideoHolder(YouTubeVideo video) {
        this.video = video;
    }

    public YouTubeVideo getVideo() {
        return video;
    }

}
