package com.music.you.tube.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

/**
 * Binds the seven block views. divider and bottom stay plain Views, so no cast is needed. Any
 * missing id fails at bind time.
 */
public class DiscoveryFragmentAdapter$DiscoveryViewHolder$$ViewBinder<T extends DiscoveryFragmentAdapter.DiscoveryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.block_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.block_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.discovery_item_block_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.discovery_item_block_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.discovery_item_block_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.discovery_item_block_retry, "field 'tvRetry'");
    view = finder.findRequiredView(source, R.id.block_more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.block_more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.block_recyclerview, "field 'rcvBlock'");
    target.rcvBlock = finder.castView(view, R.id.block_recyclerview, "field 'rcvBlock'");
    view = finder.findRequiredView(source, R.id.block_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.block_bottom, "field 'bottom'");
    target.bottom = view;
  }

  /**
   * Releases all seven view references. The holder must not touch its views afterwards.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.pbLoading = null;
    target.tvRetry = null;
    target.tvMore = null;
    target.rcvBlock = null;
    target.divider = null;
    target.bottom = null;
  }
}
