package com.music.you.tube.bean;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel in a Bundle. Every YouTubePlaylist in the lists must also be
 * serializable.
 */
public class ChannelBlock implements Serializable {
    /**
     * Holds UI expand state and starts collapsed.
     */
    public boolean expanded = false;
    public String title;
    public String id;
    public String thumbnailUrl;
    public List<YouTubePlaylist> featuredPlaylists;
    public List<YouTubePlaylist> playlists;

}
