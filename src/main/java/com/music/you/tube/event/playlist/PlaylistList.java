/*
 * Carries a list of playlists; the list is stored as given, not copied, and returned as is.
 */
package com.music.you.tube.event.playlist;

import com.music.you.tube.greendao.entity.YouTubePlaylist;

import java.util.List;

public class PlaylistList {

	List<YouTubePlaylist> playlists;

	public PlaylistList(List<YouTubePlaylist> playlists) {
		this.playlists = playlists;
	}

	public List<YouTubePlaylist> getPlaylists() {
		return playlists;
	}
}
