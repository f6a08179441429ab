/*
 * Connects each view field of a PlaylistAdapter.PlaylistViewHolder to a view inside its row layout
 * through ButterKnife's Finder, and clears those fields again. bind looks up each field by
 * resource id in the source view. unbind sets the same thirteen fields to null, so the two methods
 * must be kept in step whenever a field is added or removed.
 */
package com.music.you.tube.adapter;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

/**
 * ButterKnife finds this class by its name when the holder's constructor calls
 * ButterKnife.bind(this, itemView). The type bound lets the binder serve the holder or any
 * subclass of it.
 */
public class PlaylistAdapter$PlaylistViewHolder$$ViewBinder<T extends PlaylistAdapter.PlaylistViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every lookup is required. findRequiredView fails with the quoted field description when
        // the id is not in the source view. castView turns the found View into the field's
        // declared type and names the field if the type does not match, so a row layout missing
        // any of these ids stops the holder from being built.
        target.tvShufflePlay = finder.castView(
                finder.findRequiredView(source, R.id.tv_shuffle_play_all,
                        "field 'tvShufflePlay'"), R.id.tv_shuffle_play_all, "field 'tvShufflePlay'");
        target.ivPlayAll = finder.castView(
                finder.findRequiredView(source, R.id.iv_item_play_all, "field 'ivPlayAll'"),
                R.id.iv_item_play_all,
                "field 'ivPlayAll'");
        target.vgItem = finder.castView(
                finder.findRequiredView(source, R.id.ll_play_item, "field 'vgItem'"),
                R.id.ll_play_item, "field 'vgItem'");
        target.ivCover = finder.castView(finder.findRequiredView(source,
                R.id.iv_video_playlist_cover, "field 'ivCover'"), R.id.iv_video_playlist_cover,
                "field 'ivCover'");
        target.tvTitle = finder.castView(
                finder.findRequiredView(source, R.id.tv_video_playlist_title,
                        "field 'tvTitle'"), R.id.tv_video_playlist_title, "field 'tvTitle'");
        target.tvDesc = finder.castView(
                finder.findRequiredView(source, R.id.tv_video_playlist_desc,
                        "field 'tvDesc'"), R.id.tv_video_playlist_desc, "field 'tvDesc'");
        target.tvSum = finder.castView(
                finder.findRequiredView(source, R.id.tv_video_playlist_sum,
                        "field 'tvSum'"), R.id.tv_video_playlist_sum, "field 'tvSum'");
        target.cbFavorite = finder.castView(
                finder.findRequiredView(source, R.id.cb_video_playlist_favorite,
                        "field 'cbFavorite'"), R.id.cb_video_playlist_favorite, "field 'cbFavorite'");
        target.ivMore = finder.castView(
                finder.findRequiredView(source, R.id.iv_video_playlist_more,
                        "field 'ivMore'"), R.id.iv_video_playlist_more, "field 'ivMore'");
        target.ivIndicator = finder.castView(
                finder.findRequiredView(source, R.id.video_thumbnail_indicator,
                        "field 'ivIndicator'"), R.id.video_thumbnail_indicator, "field 'ivIndicator'");

        // The adapter reads ivSelectedBorder's background as an AnimationDrawable. It toggles
        // vgSelectedBg's visibility together with that border.
        target.ivSelectedBorder = finder.castView(
                finder.findRequiredView(source, R.id.video_thumbnail_selected,
                        "field 'ivSelectedBorder'"), R.id.video_thumbnail_selected, "field 'ivSelectedBorder'");
        target.vgSelectedBg = finder.castView(
                finder.findRequiredView(source, R.id.viewgroup_thumbnail_selected_bg,
                        "field 'vgSelectedBg'"), R.id.viewgroup_thumbnail_selected_bg, "field 'vgSelectedBg'");
        // This is a plain View and needs no castView.
        target.bottom = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");

    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the holder's references to the row's views. The fields stay
        // null until bind runs again.
        target.tvShufflePlay = null;
        target.ivPlayAll = null;
        target.vgItem = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvSum = null;
        target.cbFavorite = null;
        target.ivMore = null;
        target.ivIndicator = null;
        target.ivSelectedBorder = null;
        target.vgSelectedBg = null;
        target.bottom = null;
    }
}
