/*
 * Serializable holder for one radio section: its identity, display fields, playlists and a loading
 * flag.
 */
package com.music.you.tube.bean;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

import java.io.Serializable;
import java.util.List;

public class RadioBlock implements Serializable {
    public boolean loading = false;
    public String title;
    public String id;
    public String kind;
    public String thumbnailUrl;
    public List<YouTubePlaylist> playlists;

}
