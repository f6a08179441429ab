/*
 * Attaches the four views of a playlist row to the matching fields of a ChannelViewHolder, whose
 * constructor triggers this binding through ButterKnife.bind; unbind sets the same four fields
 * back to null so the holder stops holding its views.
 */
package com.music.you.tube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

// Generated code from Butter Knife. Do not modify!
public class VideosAdapter$ChannelViewHolder$$ViewBinder<T extends VideosAdapter.ChannelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted text
    // names the field in that error; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_channel_playlist_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_channel_playlist_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_channel_playlist_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_channel_playlist_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_channel_playlist_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_channel_playlist_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_radio_playlist_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_radio_playlist_num, "field 'tvNum'");
  }

  @Override public void unbind(T target) {
    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvNum = null;
  }
}
