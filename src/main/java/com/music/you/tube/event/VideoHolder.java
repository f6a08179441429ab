/*
 * Holds one video reference, which stays null until setVideo is called.
 */
package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class VideoHolder {

    private YouTubeVideo video;

    public void setVideo(YouTubeVideo video) {
        this.video = video;
    }
}
