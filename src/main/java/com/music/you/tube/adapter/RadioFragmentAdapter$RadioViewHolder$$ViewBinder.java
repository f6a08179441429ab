/*
 * Looks up the five views of a RadioViewHolder by resource id and stores them in its fields,
 * casting all but the bottom spacer to the field's own type. unbind clears the same five fields.
 */
package com.music.you.tube.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class RadioFragmentAdapter$RadioViewHolder$$ViewBinder<T extends RadioFragmentAdapter.RadioViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, and the quoted field name tells ButterKnife which field to report
    // if binding fails.
    view = finder.findRequiredView(source, R.id.block_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.block_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.discovery_item_block_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.discovery_item_block_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.discovery_item_block_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.discovery_item_block_retry, "field 'tvRetry'");
    view = finder.findRequiredView(source, R.id.block_recyclerview, "field 'rcvBlock'");
    target.rcvBlock = finder.castView(view, R.id.block_recyclerview, "field 'rcvBlock'");
    view = finder.findRequiredView(source, R.id.block_bottom, "field 'bottom'");
    // No cast is needed because the bottom field is declared as a plain View.
    target.bottom = view;
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.pbLoading = null;
    target.tvRetry = null;
    target.rcvBlock = null;
    target.bottom = null;
  }
}
