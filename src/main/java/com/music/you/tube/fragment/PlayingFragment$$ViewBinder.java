/*
 * Connects three views of a PlayingFragment layout, a retry label, the results RecyclerView and a
 * progress bar, to that fragment's package-private fields. bind finds each id with
 * findRequiredView and casts it to the field type. unbind clears the same three fields to null.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class PlayingFragment$$ViewBinder<T extends PlayingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_retry, "field 'search_retry'");
    target.search_retry = finder.castView(view, R.id.search_retry, "field 'search_retry'");
    // The layout id fragment_list_items maps to the field videosFoundListView; the description
    // string names the field for error messages.
    view = finder.findRequiredView(source, R.id.fragment_list_items, "field 'videosFoundListView'");
    target.videosFoundListView = finder.castView(view, R.id.fragment_list_items, "field 'videosFoundListView'");
    view = finder.findRequiredView(source, R.id.fragment_progress_bar, "field 'loadingProgressBar'");
    target.loadingProgressBar = finder.castView(view, R.id.fragment_progress_bar, "field 'loadingProgressBar'");
  }

  /**
   * Clears every field bind set, so the fragment holds no references to the old views.
   */
  @Override public void unbind(T target) {
    target.search_retry = null;
    target.videosFoundListView = null;
    target.loadingProgressBar = null;
  }
}
