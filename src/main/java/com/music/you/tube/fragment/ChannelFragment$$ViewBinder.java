/*
 * Sets a ChannelFragment's toolbar and mRecyclerView fields from its view, converting each view to
 * the field's type. unbind sets both fields back to null.
 */
package com.music.you.tube.fragment;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

/**
 * Binds the toolbar and the list by id; a missing id fails at bind time.
 */
public class ChannelFragment$$ViewBinder<T extends ChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object o) {
    fragment.toolbar = finder.castView(finder.findRequiredView(o, R.id.toolbar, "field 'toolbar'"),
            R.id.toolbar, "field 'toolbar'");
    fragment.mRecyclerView = finder.castView(finder.findRequiredView(o,
            R.id.recycler_channel_content, "field 'mRecyclerView'"),
            R.id.recycler_channel_content, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T fragment) {
    // Clearing both fields releases views of a destroyed layout.
    fragment.toolbar = null;
    fragment.mRecyclerView = null;
  }
}
