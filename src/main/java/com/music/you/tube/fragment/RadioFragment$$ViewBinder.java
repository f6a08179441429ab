/*
 * Binds the six view fields of RadioFragment to views looked up by resource id in a given source,
 * and sets the same fields back to null on unbind.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class RadioFragment$$ViewBinder<T extends RadioFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView locates the view by id, then castView converts it
   * to the field's type, and the quoted field text names the field if either step fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.tv_fragment_text_retry, "field 'tvRetry'");
    view = finder.findRequiredView(source, R.id.recycler_view_main_content, "field 'mRecyclerViewContent'");
    target.mRecyclerViewContent = finder.castView(view, R.id.recycler_view_main_content, "field 'mRecyclerViewContent'");
    view = finder.findRequiredView(source, R.id.rate_us_card, "field 'rate_us_card'");
    target.rate_us_card = finder.castView(view, R.id.rate_us_card, "field 'rate_us_card'");
    view = finder.findRequiredView(source, R.id.rate_us_close, "field 'rate_us_close'");
    target.rate_us_close = finder.castView(view, R.id.rate_us_close, "field 'rate_us_close'");
    view = finder.findRequiredView(source, R.id.rate_us, "field 'tv_rate_us'");
    target.tv_rate_us = finder.castView(view, R.id.rate_us, "field 'tv_rate_us'");
  }

  /**
   * Clears exactly the six fields that bind assigned, so the fragment holds no view references
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.pbLoading = null;
    target.tvRetry = null;
    target.mRecyclerViewContent = null;
    target.rate_us_card = null;
    target.rate_us_close = null;
    target.tv_rate_us = null;
  }
}
