/*
 * Binds the playlist fragment's loading spinner, retry text and recycler view by id into an
 * ArtistPlaylistFragment, and clears them again in unbind. Each lookup is required, so a layout
 * lacking one of these ids fails at bind time.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class ArtistPlaylistFragment$$ViewBinder<T extends ArtistPlaylistFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.artist_progress_bar_fragment_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.artist_progress_bar_fragment_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.artist_tv_fragment_text_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.artist_tv_fragment_text_retry, "field 'tvRetry'");
    view = finder.findRequiredView(source, R.id.artist_recycler_playlist_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.artist_recycler_playlist_content, "field 'mRecyclerView'");
  }

  /**
   * Clears exactly the three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.tvRetry = null;
    target.mRecyclerView = null;
  }
}
