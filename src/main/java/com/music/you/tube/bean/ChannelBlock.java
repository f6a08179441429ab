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
     * True while the block's playlists are being requested; the adapter shows a spinner then,
     * and a retry button when the block is still empty afterwards.
     */
    public boolean loading = false;
    public String title;
    public String id;
    public String kind;
    public String thumbnailUrl;
    public List<YouTubePlaylist> featuredPlaylists;
    public List<YouTubePlaylist> playlists;

}
