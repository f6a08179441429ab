/*
 * Connects UserListFragment's twelve @Bind fields to views in the bound source and releases them
 * again. bind casts five views to their field types: the progress bar, retry text, toolbar, list
 * and cover image. The other seven are stored as plain Views, and unbind sets all twelve back to
 * null.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

// Generated code from Butter Knife. Do not modify!
public class UserListFragment$$ViewBinder<T extends UserListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Views that need no cast use findRequiredView alone, and a missing view fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in field order; a missing id throws at that point, so no field after it is
    // assigned.
    view = finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'noData'");
    target.noData = finder.castView(view, R.id.tv_fragment_text_retry, "field 'noData'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The RecyclerView that the fragment later gives a layout manager and a UserPlaylistAdapter.
    view = finder.findRequiredView(source, R.id.recycler_playlist_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_playlist_content, "field 'mRecyclerView'");
    target.viewContainer = finder.findRequiredView(source, R.id.view_list_container, "field 'viewContainer'");
    view = finder.findRequiredView(source, R.id.iv_top_cover, "field 'ivTopCover'");
    target.ivTopCover = finder.castView(view, R.id.iv_top_cover, "field 'ivTopCover'");
    // The header controls need only click listeners, visibility and the selected state, so plain
    // Views are enough.
    target.playBtn = finder.findRequiredView(source, R.id.iv_top_play, "field 'playBtn'");
    target.shuffleBtn = finder.findRequiredView(source, R.id.iv_top_shuffle_play, "field 'shuffleBtn'");
    target.saveGroup = finder.findRequiredView(source, R.id.ll_top_save, "field 'saveGroup'");
    target.editGroup = finder.findRequiredView(source, R.id.ll_top_edit, "field 'editGroup'");
    target.saveBtn = finder.findRequiredView(source, R.id.iv_top_save, "field 'saveBtn'");
    target.editBtn = finder.findRequiredView(source, R.id.iv_top_edit, "field 'editBtn'");
  }

  /**
   * Once this runs, every view field on the fragment is null, so code that runs later must not
   * touch them.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.noData = null;
    target.toolbar = null;
    target.mRecyclerView = null;
    target.viewContainer = null;
    target.ivTopCover = null;
    target.playBtn = null;
    target.shuffleBtn = null;
    target.saveGroup = null;
    target.editGroup = null;
    target.saveBtn = null;
    target.editBtn = null;
  }
}
