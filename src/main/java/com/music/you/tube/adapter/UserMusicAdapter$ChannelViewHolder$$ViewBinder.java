/*
 * Connects the five views of a user playlist row to the matching fields of ChannelViewHolder when
 * the row is bound, and clears them again on unbind.
 */
package com.music.you.tube.adapter;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class UserMusicAdapter$ChannelViewHolder$$ViewBinder<T extends UserMusicAdapter.ChannelViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T holder, Object source)
  {
    // Each id must be present in the row's layout. If an id is missing, findRequiredView throws,
    // and its message uses the quoted field name. castView then converts the found View to the
    // field's declared type.
    holder.ivDelete = finder.castView(finder.findRequiredView(source, R.id.block_playlist_delete_icon, "field 'ivDelete'"), R.id.block_playlist_delete_icon, "field 'ivDelete'");
    holder.ivCover = finder.castView(finder.findRequiredView(source, R.id.iv_channel_playlist_cover, "field 'ivCover'"), R.id.iv_channel_playlist_cover, "field 'ivCover'");
    holder.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_channel_playlist_title, "field 'tvTitle'"), R.id.tv_channel_playlist_title, "field 'tvTitle'");
    holder.tvDesc = finder.castView(finder.findRequiredView(source, R.id.tv_channel_playlist_desc, "field 'tvDesc'"), R.id.tv_channel_playlist_desc, "field 'tvDesc'");
    holder.tvNum = finder.castView(finder.findRequiredView(source, R.id.tv_radio_playlist_num, "field 'tvNum'"), R.id.tv_radio_playlist_num, "field 'tvNum'");
  }
  
  @Override
  public void unbind(T holder)
  {
    // Setting every field to null drops the holder's hold on the views of the unbound row.
    holder.ivDelete = null;
    holder.ivCover = null;
    holder.tvTitle = null;
    holder.tvDesc = null;
    holder.tvNum = null;
  }
}
