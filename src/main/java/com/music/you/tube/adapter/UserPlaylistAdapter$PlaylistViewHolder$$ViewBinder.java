/*
 * Connects the thirteen views of a video row in a user playlist to the fields of
 * PlaylistViewHolder, and sets them back to null on unbind. Each of the twelve typed fields goes
 * through castView to its declared type.
 */
package com.music.you.tube.adapter;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

/**
 * Binder for PlaylistViewHolder. Every field is a required view, so the layout must contain all of
 * these ids, including bottom.
 */
public class UserPlaylistAdapter$PlaylistViewHolder$$ViewBinder<T extends UserPlaylistAdapter.PlaylistViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T holder, Object source)
  {
    // The string passed to each lookup names the field in the error thrown when its id is missing
    // from the inflated row. The same string goes to castView for its type mismatch error.
    holder.tvShufflePlay = finder.castView(finder.findRequiredView(source, R.id.tv_shuffle_play_all, "field 'tvShufflePlay'"), R.id.tv_shuffle_play_all, "field 'tvShufflePlay'");
    holder.ivPlayAll = finder.castView(finder.findRequiredView(source, R.id.iv_item_play_all, "field 'ivPlayAll'"), R.id.iv_item_play_all, "field 'ivPlayAll'");
    holder.vgItem = finder.castView(finder.findRequiredView(source, R.id.ll_play_item, "field 'vgItem'"), R.id.ll_play_item, "field 'vgItem'");
    holder.ivCover = finder.castView(finder.findRequiredView(source, R.id.iv_video_playlist_cover, "field 'ivCover'"), R.id.iv_video_playlist_cover, "field 'ivCover'");
    holder.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_video_playlist_title, "field 'tvTitle'"), R.id.tv_video_playlist_title, "field 'tvTitle'");
    holder.tvDesc = finder.castView(finder.findRequiredView(source, R.id.tv_video_playlist_desc, "field 'tvDesc'"), R.id.tv_video_playlist_desc, "field 'tvDesc'");
    holder.tvSum = finder.castView(finder.findRequiredView(source, R.id.tv_video_playlist_sum, "field 'tvSum'"), R.id.tv_video_playlist_sum, "field 'tvSum'");
    // cbFavorite is declared as an ImageView in the holder, so castView yields an ImageView here
    // even though the id suggests a checkbox.
    holder.cbFavorite = finder.castView(finder.findRequiredView(source, R.id.cb_video_playlist_favorite, "field 'cbFavorite'"), R.id.cb_video_playlist_favorite, "field 'cbFavorite'");
    holder.ivMore = finder.castView(finder.findRequiredView(source, R.id.iv_video_playlist_more, "field 'ivMore'"), R.id.iv_video_playlist_more, "field 'ivMore'");
    holder.ivIndicator = finder.castView(finder.findRequiredView(source, R.id.video_thumbnail_indicator, "field 'ivIndicator'"), R.id.video_thumbnail_indicator, "field 'ivIndicator'");
    holder.ivSelectedBorder = finder.castView(finder.findRequiredView(source, R.id.video_thumbnail_selected, "field 'ivSelectedBorder'"), R.id.video_thumbnail_selected, "field 'ivSelectedBorder'");
    holder.vgSelectedBg = finder.castView(finder.findRequiredView(source, R.id.viewgroup_thumbnail_selected_bg, "field 'vgSelectedBg'"), R.id.viewgroup_thumbnail_selected_bg, "field 'vgSelectedBg'");
    // The bottom field is a plain View, so it needs no castView, unlike the other fields.
    holder.bottom = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
  }
  
  @Override
  public void unbind(T holder)
  {
    // Nulls the fields in the same order they were bound. Once a row's view is released, its
    // holder no longer points at it.
    holder.tvShufflePlay = null;
    holder.ivPlayAll = null;
    holder.vgItem = null;
    holder.ivCover = null;
    holder.tvTitle = null;
    holder.tvDesc = null;
    holder.tvSum = null;
    holder.cbFavorite = null;
    holder.ivMore = null;
    holder.ivIndicator = null;
    holder.ivSelectedBorder = null;
    holder.vgSelectedBg = null;
    holder.bottom = null;
  }
}
