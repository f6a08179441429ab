/*
 * Stores a Context and a video together at construction; no method here reads either back.
 */
package com.music.you.tube.event.playlist;

import android.content.Context;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public class ContextVideoLauncher {

	private Context context;
	private YouTubeVideo video;

	public ContextVideoLauncher(Context context, YouTubeVideo video) {
		this.context = context;
		this.video = video;
	}
}
