/*
 * Binds the four view fields of RecentPlaylistFragment by resource id: the spinner, the retry
 * text, the toolbar and the list. unbind sets the same four fields to null.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class RecentPlaylistFragment$$ViewBinder<T extends RecentPlaylistFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView is used for the toolbar as well, so a layout without a toolbar view fails
   * during bind. This happens before the fragment's own null check on the toolbar is reached.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.tv_fragment_text_retry, "field 'tvRetry'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_playlist_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_playlist_content, "field 'mRecyclerView'");
  }

  /**
   * Nulls the same four fields that bind set, releasing the fragment's references to the views.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.tvRetry = null;
    target.toolbar = null;
    target.mRecyclerView = null;
  }
}
