/*
 * Connects the fragment's view fields to views in its inflated layout and clears them again. bind
 * looks up each view by resource id through the Finder and casts it when the field has a narrower
 * type than View. unbind nulls the same thirteen fields, so the fragment keeps no view references
 * after its view is released.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class PlaylistQueueFragment$$ViewBinder<T extends PlaylistQueueFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails when the id is missing from the layout, and
   * the quoted field name identifies the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.tv_fragment_text_retry, "field 'tvRetry'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_playlist_content, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_playlist_content, "field 'mRecyclerView'");
    // viewContainer and the other fields declared as plain View need no cast, so the found view is
    // assigned directly.
    view = finder.findRequiredView(source, R.id.view_list_container, "field 'viewContainer'");
    target.viewContainer = view;
    view = finder.findRequiredView(source, R.id.abar_layout, "field 'viewTop'");
    target.viewTop = view;
    view = finder.findRequiredView(source, R.id.iv_top_cover, "field 'ivTopCover'");
    target.ivTopCover = finder.castView(view, R.id.iv_top_cover, "field 'ivTopCover'");
    view = finder.findRequiredView(source, R.id.iv_top_play, "field 'playBtn'");
    target.playBtn = view;
    view = finder.findRequiredView(source, R.id.iv_top_shuffle_play, "field 'shuffleBtn'");
    target.shuffleBtn = view;
    view = finder.findRequiredView(source, R.id.ll_top_save, "field 'saveGroup'");
    target.saveGroup = view;
    view = finder.findRequiredView(source, R.id.ll_top_edit, "field 'editGroup'");
    target.editGroup = view;
    view = finder.findRequiredView(source, R.id.iv_top_save, "field 'saveBtn'");
    target.saveBtn = view;
    view = finder.findRequiredView(source, R.id.iv_top_edit, "field 'editBtn'");
    target.editBtn = view;
  }

  /**
   * Clears each field that bind assigned. A field added to bind should be cleared here as well.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.tvRetry = null;
    target.toolbar = null;
    target.mRecyclerView = null;
    target.viewContainer = null;
    target.viewTop = null;
    target.ivTopCover = null;
    target.playBtn = null;
    target.shuffleBtn = null;
    target.saveGroup = null;
    target.editGroup = null;
    target.saveBtn = null;
    target.editBtn = null;
  }
}
