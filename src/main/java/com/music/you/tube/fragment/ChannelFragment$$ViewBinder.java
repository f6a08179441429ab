package com.music.you.tube.fragment;

import butterknife.ButterKnife;

import com.google.android.gms.R;

/**
 * The toolbar id comes from the Google Play services R class, the list id from the app's R class.
 */
public class ChannelFragment$$ViewBinder<T extends ChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T fragment, Object o) {
    fragment.toolbar = finder.castView(finder.findRequiredView(o, R.id.toolbar, "field 'toolbar'"),
            R.id.toolbar, "field 'toolbar'");
    fragment.mRecyclerView = finder.castView(finder.findRequiredView(o,
            com.y.you.radio.freemusic.R.id.recycler_channel_content, "field 'mRecyclerView'"),
            com.y.you.radio.freemusic.R.id.recycler_channel_content, "field 'mRecyclerView'");
  }

  /**
   * Clears both views so the fragment holds no views after unbinding.
   */
  @Override
  public void unbind(T fragment) {
    fragment.toolbar = null;
    fragment.mRecyclerView = null;
  }
}
