package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.util.ArrayList;

public class PlaylistVideosPage {


    public static int MODE_NORMAL = 1;
    public static int MODE_RADIO = 2;


    private ArrayList<YouTubeVideo> videos;
    private int position;
    private YouTubePlaylist playlist;
    private int mode;

    /**
     * mode accepts any int and is not checked against MODE_NORMAL or MODE_RADIO; the list is shared
     * with the caller, not copied.
     */
    public PlaylistVideosPage(ArrayList<YouTubeVideo> videos, int position, YouTubePlaylist playlist, int mode){
        this.videos = videos;
        this.position = position;
        this.playlist = playlist;
        this.mode = mode;
    }

    public ArrayList<YouTubeVideo> getVideos(){
        return videos;
    }

    public int getPosition(){
        return position;
    }

    public YouTubePlaylist getPlaylist(){
        return playlist;
    }

    public int getMode(){
        return mode;
    }


}
