/*
 * Pairs a video with a favorite flag and pushes that flag onto the video itself at construction.
 */
package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class FavoriteVideo {

    private YouTubeVideo video;
    private boolean favorite;

    public FavoriteVideo(YouTubeVideo video, boolean favorite) {
        this.video = video;
        // A null video is skipped here rather than throwing a NullPointerException, and the flag
        // is still recorded.
        if (video != null) {
            video.setFavorite(favorite);
        }
        this.favorite = favorite;
    }

    public YouTubeVideo getVideo() {
        return video;
    }

    /**
     * Returns the flag given to the constructor, even if the video's own flag changes later.
     */
    public boolean getFavorite() {
        return favorite;
    }
}
