/*
 * Pairs a sub-playlist with a selected flag; both are set only in the constructor and have no
 * setters.
 */
package com.music.you.tube.model.selection;

import com.music.you.tube.greendao.entity.SubPlaylist;

public class PlaylistSelection {

    private SubPlaylist playlist;
    private boolean selected;

    public PlaylistSelection(SubPlaylist playlist, boolean selected) {
        this.playlist = playlist;
        this.selected = selected;
    }

    public SubPlaylist getPlaylist() {
        return playlist;
    }

    public boolean getSelected() {
        return selected;
    }
}
