/*
 * Fetches, on the loader's background thread, the suggested videos for the playlist and video ids
 * given at construction, and passes the list on only while the loader is not reset.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.net.api.SuggestVideosFetcher;

import java.util.List;

/**
 * Loader for the "radio" of a video: the videos YouTube suggests after it in the playlist.
 */
public class RadioLoader extends AsyncTaskLoader<List<YouTubeVideo>> {

    private String playlistId;
    private String videoId;

    public RadioLoader(Context context, String playlistId, String videoId) {
        super(context);
        this.playlistId = playlistId;
        this.videoId = videoId;
    }

    /**
     * Drops results that arrive after a reset; calling super.deliverResult here, not
     * deliverResult, keeps the override from looping back into itself.
     */
    public void deliver(List<YouTubeVideo> data) {
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void deliverResult(List<YouTubeVideo> data) {
        deliver(data);
    }

    @Override
    public List<YouTubeVideo> loadInBackground() {
        return new SuggestVideosFetcher().fetchSuggestVideos(playlistId, videoId);
    }
}
