/*
 * Groups a playlist and a title with this object's own copy of a video list.
 */
package com.music.you.tube.model.playlist;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.util.ArrayList;
import java.util.List;

public class PlaylistWithVideos {

	private YouTubePlaylist  playlist;
	private String title;
	private List<YouTubeVideo> videos = new ArrayList<>();

	public PlaylistWithVideos(YouTubePlaylist playlist, List<YouTubeVideo> videos, String title){
		// Copies the videos into the internal list, so later changes to the caller's list do not
		// show here; a null argument throws NullPointerException.
		this.videos.addAll(videos);
		this.title = title;
		this.playlist = playlist;
	}

	public YouTubePlaylist getPlaylist() {
		return playlist;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the internal list itself, so callers can change it.
	 */
	public List<YouTubeVideo> getVideos() {
		return videos;
	}

}
