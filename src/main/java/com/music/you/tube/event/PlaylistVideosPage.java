package com.music.you.tube.event;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.util.ArrayList;

public class PlaylistVideosPage {


    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;


    private ArrayList<YouTubeVideo> videos;
    private int position;
    private YouTubePlaylist playlist;
    private int sortType;

    /**
     * sortType accepts any int and is not checked against MODE_ONE or MODE_TWO; the list is shared
     * with the caller, not copied.
     */
    public PlaylistVideosPage(ArrayList<YouTubeVideo> videos, int position, YouTubePlaylist playlist, int sortType){
        this.videos = videos;
        this.position = position;
        this.playlist = playlist;
        this.sortType = sortType;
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

    public int getSortType(){
        return sortType;
    }


}
