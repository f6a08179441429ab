/*
 * Binds the loading spinner, retry text and main RecyclerView of a DiscoveryFragment by id,
 * failing with the field name on any missing id. unbind clears all three fields.
 */
package com.music.you.tube.fragment;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object o) {
    fragment.pbLoading = finder.castView(finder.findRequiredView(o,
            R.id.progress_bar_fragment_loading, "field 'pbLoading'"), R.id.progress_bar_fragment_loading,
            "field 'pbLoading'");
    fragment.tvRetry = finder.castView(finder.findRequiredView(o, R.id.tv_fragment_text_retry,
            "field 'tvRetry'"), R.id.tv_fragment_text_retry, "field 'tvRetry'");
    fragment.mRecyclerViewContent = finder.castView(finder.findRequiredView(o,
            R.id.recycler_view_main_content, "field 'mRecyclerViewContent'"), R.id.recycler_view_main_content,
            "field 'mRecyclerViewContent'");
  }

  @Override
  public void unbind(T fragment) {
    // Each field set in bind is nulled here, so the fragment keeps no views from a destroyed
    // layout.
    fragment.pbLoading = null;
    fragment.tvRetry = null;
    fragment.mRecyclerViewContent = null;
  }
}
