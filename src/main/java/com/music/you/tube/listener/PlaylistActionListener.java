/*
 * Receives a playlist together with an integer flag for an action on it.
 */
package com.music.you.tube.listener;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

public interface PlaylistActionListener {
    void onPlaylistAction(YouTubePlaylist playlist, int flag);
}
