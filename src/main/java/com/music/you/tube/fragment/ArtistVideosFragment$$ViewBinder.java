/*
 * Wires the views of an ArtistVideosFragment layout into the fragment's package-private fields,
 * and unbind clears them again. bind looks up each view by id in the source o through the finder.
 * findRequiredView fails when an id is absent and names the field in its message. castView
 * converts the found view to the field's declared type. unbind nulls every field that bind sets,
 * so any field added to one method has to be added to the other.
 */
package com.music.you.tube.fragment;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class ArtistVideosFragment$$ViewBinder<T extends ArtistVideosFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object o) {
    fragment.pbLoading = finder.castView(finder.findRequiredView(o,
            R.id.artist_progress_bar_fragment_loading, "field 'pbLoading'"),
            R.id.artist_progress_bar_fragment_loading, "field 'pbLoading'");
    fragment.tvRetry = finder.castView(finder.findRequiredView(o,
            R.id.artist_tv_fragment_text_retry, "field 'tvRetry'"), R.id.artist_tv_fragment_text_retry,
            "field 'tvRetry'");
    fragment.mRecyclerView = finder.castView(finder.findRequiredView(o,
            R.id.artist_recycler_playlist_content, "field 'mRecyclerView'"), R.id.artist_recycler_playlist_content,
            "field 'mRecyclerView'");
    // Fields declared as plain View need no conversion, so only findRequiredView is used for them.
    fragment.viewContainer = finder.findRequiredView(o, R.id.view_list_container, "field 'viewContainer'");
    fragment.ivTopCover = finder.castView(finder.findRequiredView(o, R.id.iv_top_cover,
            "field 'ivTopCover'"), R.id.iv_top_cover, "field 'ivTopCover'");
    fragment.playBtn = finder.findRequiredView(o, R.id.iv_top_play, "field 'playBtn'");
    fragment.shuffleBtn = finder.findRequiredView(o, R.id.iv_top_shuffle_play, "field 'shuffleBtn'");
    fragment.saveGroup = finder.findRequiredView(o, R.id.ll_top_save, "field 'saveGroup'");
    fragment.editGroup = finder.findRequiredView(o, R.id.ll_top_edit, "field 'editGroup'");
    fragment.saveBtn = finder.findRequiredView(o, R.id.iv_top_save, "field 'saveBtn'");
    fragment.editBtn = finder.findRequiredView(o, R.id.iv_top_edit, "field 'editBtn'");
  }

  @Override
  public void unbind(T fragment) {
    // Clearing every bound field drops the fragment's hold on views of a layout that is gone, so
    // stale views are not touched after the view is destroyed.
    fragment.pbLoading = null;
    fragment.tvRetry = null;
    fragment.mRecyclerView = null;
    fragment.viewContainer = null;
    fragment.ivTopCover = null;
    fragment.playBtn = null;
    fragment.shuffleBtn = null;
    fragment.saveGroup = null;
    fragment.editGroup = null;
    fragment.saveBtn = null;
    fragment.editBtn = null;
  }
}
