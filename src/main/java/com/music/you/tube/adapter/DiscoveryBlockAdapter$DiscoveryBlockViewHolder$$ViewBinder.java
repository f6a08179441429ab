/*
 * Connects the three views of a discovery playlist row to the holder's fields. bind looks up each
 * view by resource id in the source and casts it to the field's type, and unbind clears the same
 * fields so the holder stops referencing the views.
 */
package com.music.you.tube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class DiscoveryBlockAdapter$DiscoveryBlockViewHolder$$ViewBinder<T extends DiscoveryBlockAdapter.DiscoveryBlockViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and its message includes the quoted
    // field description; castView then assigns the view as the field's type.
    view = finder.findRequiredView(source, R.id.playlist_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.playlist_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.playlist_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.playlist_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_discovery_playlist_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_discovery_playlist_num, "field 'tvNum'");
  }

  @Override public void unbind(T target) {
    target.ivCover = null;
    target.tvTitle = null;
    target.tvNum = null;
  }
}
