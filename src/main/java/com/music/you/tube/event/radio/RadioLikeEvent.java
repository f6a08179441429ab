package com.music.you.tube.event.radio;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class RadioLikeEvent {

    private YouTubeVideo video;
    private boolean favorite;

    /**
     * mVideo must be non-null; the flag is written onto it before being stored here.
     */
    public RadioLikeEvent(YouTubeVideo mVideo, boolean favorite){
        video = mVideo;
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
