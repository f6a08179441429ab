package com.music.you.tube.net.model;

/**
 * One entry of a curated playlist as the server lists it: the YouTube id of the video.
 */
public class PlayListItem {
    /**
     * No setter or constructor sets it; it stays null unless a parser fills it.
     */
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    @Override
    public String toString() {
        return "PlayListItem{" +
                "videoId='" + videoId + '\'' +
                '}';
    }
}
