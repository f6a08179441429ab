package com.music.you.tube.event.radio;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class RadioLikeEvent {

    private YouTubeVideo video;
    private boolean favorite;

    /**
     * video must be non-null; the flag is written onto it before being stored here.
     */
    public RadioLikeEvent(YouTubeVideo video, boolean favorite){
        this.video = video;
        // Side effect: building the event already changes the caller's video, whether or not
        // anything ever receives the event.
        video.setFavorite(favorite);
        this.favorite = favorite;
    }

    public YouTubeVideo getVideo(){
        return video;
    }

    public boolean getFavorite(){
        return favorite;
    }
}
