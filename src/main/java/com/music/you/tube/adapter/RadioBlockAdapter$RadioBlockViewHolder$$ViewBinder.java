/*
 * Looks up each of the six views a RadioBlockViewHolder needs by resource id under the item view
 * and casts each into the matching holder field. The holder's constructor runs bind via
 * ButterKnife.bind, and unbind clears the same fields.
 */
package com.music.you.tube.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class RadioBlockAdapter$RadioBlockViewHolder$$ViewBinder<T extends RadioBlockAdapter.RadioBlockViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is the required kind, and the quoted field name is the text ButterKnife uses to
   * report which field could not be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.playlist_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.playlist_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.playlist_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.playlist_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.ll_radio_item, "field 'radioItem'");
    target.radioItem = finder.castView(view, R.id.ll_radio_item, "field 'radioItem'");
    view = finder.findRequiredView(source, R.id.iv_radio_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_radio_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.iv_radio_cover_filter, "field 'ivFilter'");
    target.ivFilter = finder.castView(view, R.id.iv_radio_cover_filter, "field 'ivFilter'");
    view = finder.findRequiredView(source, R.id.iv_radio_indicator, "field 'ivRadioIndicator'");
    target.ivRadioIndicator = finder.castView(view, R.id.iv_radio_indicator, "field 'ivRadioIndicator'");
  }

  /**
   * Clearing the fields lets the holder stop referencing the views once unbound.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvDesc = null;
    target.radioItem = null;
    target.ivCover = null;
    target.ivFilter = null;
    target.ivRadioIndicator = null;
  }
}
