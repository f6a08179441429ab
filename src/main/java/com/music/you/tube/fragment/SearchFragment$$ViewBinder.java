/*
 * Connects SearchFragment's five @Bind fields to the views in the bound source. bind looks up each
 * id as a required view and casts it to the field's type. unbind sets the same five fields back to
 * null, so the fragment keeps no views after its layout is gone.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

// Generated code from Butter Knife. Do not modify!
public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes the quoted field name, so a layout without one of these ids fails in bind
    // and names the field it could not fill.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.search_retry, "field 'search_retry'");
    target.search_retry = finder.castView(view, R.id.search_retry, "field 'search_retry'");
    view = finder.findRequiredView(source, R.id.fragment_list_items, "field 'videosFoundListView'");
    target.videosFoundListView = finder.castView(view, R.id.fragment_list_items, "field 'videosFoundListView'");
    view = finder.findRequiredView(source, R.id.swipe_to_refresh, "field 'swiperefreshlayout'");
    target.swiperefreshlayout = finder.castView(view, R.id.swipe_to_refresh, "field 'swiperefreshlayout'");
    view = finder.findRequiredView(source, R.id.fragment_progress_bar, "field 'loadingProgressBar'");
    target.loadingProgressBar = finder.castView(view, R.id.fragment_progress_bar, "field 'loadingProgressBar'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the fields that bind filled; any use of them after unbind sees null.
    target.container = null;
    target.search_retry = null;
    target.videosFoundListView = null;
    target.swiperefreshlayout = null;
    target.loadingProgressBar = null;
  }
}
