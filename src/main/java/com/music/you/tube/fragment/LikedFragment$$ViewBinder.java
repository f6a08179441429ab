/*
 * ButterKnife binder for LikedFragment: bind resolves eleven views by id from source into the
 * fragment's fields, failing with the quoted field description when a required view is absent, and
 * unbind sets those same eleven fields back to null. The loading bar, retry text, list and cover
 * image are converted to their declared types with castView.
 */
package com.music.you.tube.fragment;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class LikedFragment$$ViewBinder<T extends LikedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.pbLoading = finder.castView(finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'"), R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    target.tvRetry = finder.castView(finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'tvRetry'"), R.id.tv_fragment_text_retry, "field 'tvRetry'");
    target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_playlist_content, "field 'mRecyclerView'"), R.id.recycler_playlist_content, "field 'mRecyclerView'");
    // viewContainer, the buttons and the two groups are bound as plain View with no castView, because
    // only visibility, selection and click listeners are used on them.
    target.viewContainer = finder.findRequiredView(source, R.id.view_list_container, "field 'viewContainer'");
    // ivTopCover is cast because the fragment loads images into it as an ImageView.
    target.ivTopCover = finder.castView(finder.findRequiredView(source, R.id.iv_top_cover, "field 'ivTopCover'"), R.id.iv_top_cover, "field 'ivTopCover'");
    target.playBtn = finder.findRequiredView(source, R.id.iv_top_play, "field 'playBtn'");
    target.shuffleBtn = finder.findRequiredView(source, R.id.iv_top_shuffle_play, "field 'shuffleBtn'");
    target.saveGroup = finder.findRequiredView(source, R.id.ll_top_save, "field 'saveGroup'");
    target.editGroup = finder.findRequiredView(source, R.id.ll_top_edit, "field 'editGroup'");
    target.saveBtn = finder.findRequiredView(source, R.id.iv_top_save, "field 'saveBtn'");
    target.editBtn = finder.findRequiredView(source, R.id.iv_top_edit, "field 'editBtn'");
  }

  /**
   * Clearing the fields drops the fragment's references to the old views, so those views can be
   * collected while the fragment object itself is kept.
   */
  @Override
  public void unbind(T target) {
    target.pbLoading = null;
    target.tvRetry = null;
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
