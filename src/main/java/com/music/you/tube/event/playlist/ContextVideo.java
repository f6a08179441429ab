/*
 * Pairs an Android Context with a video so both travel together, and the getters return the exact
 * references given.
 */
package com.music.you.tube.event.playlist;

import android.content.Context;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class ContextVideo {

	private Context context;
	private YouTubeVideo video;

	public ContextVideo(Context context, YouTubeVideo video){
		this.context = context;
		this.video = video;
	}

	public Context getContext() {
		return context;
	}

	public YouTubeVideo getVideo() {
		return video;
	}
}
