/*
 * Connects eight views of an editable video row to the holder's fields and clears them again in
 * unbind. Each view must be present: findRequiredView fails, naming the quoted field, when an id
 * is absent. Views whose fields are typed as ViewGroup, ImageView or TextView go through castView.
 * Fields typed as plain View are assigned directly with no cast.
 */
package com.music.you.tube.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class EditVideoAdapter$PlaylistViewHolder$$ViewBinder<T extends EditVideoAdapter.PlaylistViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_play_item, "field 'vgItem'");
    // castView assigns the view to a ViewGroup-typed field, so the layout element for this id must
    // be a ViewGroup.
    target.vgItem = finder.castView(view, R.id.ll_play_item, "field 'vgItem'");
    view = finder.findRequiredView(source, R.id.rl_drag_view, "field 'dragView'");
    // dragView, divider and bottom are plain View fields, so they are stored as found.
    target.dragView = view;
    view = finder.findRequiredView(source, R.id.iv_video_playlist_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_video_playlist_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_video_playlist_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_video_playlist_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_video_playlist_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_video_playlist_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.iv_video_playlist_edit_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_video_playlist_edit_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.bottom = view;
  }

  /**
   * Nulling the fields releases the views, and the holder must be bound again before its fields
   * are used.
   */
  @Override public void unbind(T target) {
    target.vgItem = null;
    target.dragView = null;
    target.ivCover = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.ivDelete = null;
    target.divider = null;
    target.bottom = null;
  }
}
