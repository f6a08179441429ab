/*
 * Connects each view field of an ArtistVideosAdapter.PlaylistViewHolder to the matching child of
 * its row layout, and later detaches them. bind looks up every ID through the ButterKnife Finder
 * as a required view, then casts it to the type the holder's field declares. unbind sets the same
 * thirteen fields back to null. The quoted field name passed with each lookup lets a missing view
 * or a failed cast report which holder field it belongs to.
 */
package com.music.you.tube.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class ArtistVideosAdapter$PlaylistViewHolder$$ViewBinder<T extends ArtistVideosAdapter.PlaylistViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each lookup is written straight into its field
        // before the next one starts.
        View view;
        // findRequiredView fails on a missing ID instead of returning null, so every field bound
        // here is non-null once bind returns.
        view = finder.findRequiredView(source, R.id.tv_shuffle_play_all, "field 'tvShufflePlay'");
        target.tvShufflePlay = finder.castView(view, R.id.tv_shuffle_play_all, "field 'tvShufflePlay'");
        view = finder.findRequiredView(source, R.id.iv_item_play_all, "field 'ivPlayAll'");
        target.ivPlayAll = finder.castView(view, R.id.iv_item_play_all, "field 'ivPlayAll'");
        view = finder.findRequiredView(source, R.id.ll_play_item, "field 'vgItem'");
        target.vgItem = finder.castView(view, R.id.ll_play_item, "field 'vgItem'");
        view = finder.findRequiredView(source, R.id.iv_video_playlist_cover, "field 'ivCover'");
        target.ivCover = finder.castView(view, R.id.iv_video_playlist_cover, "field 'ivCover'");
        view = finder.findRequiredView(source, R.id.tv_video_playlist_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_video_playlist_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_video_playlist_desc, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.tv_video_playlist_desc, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.tv_video_playlist_sum, "field 'tvSum'");
        target.tvSum = finder.castView(view, R.id.tv_video_playlist_sum, "field 'tvSum'");
        view = finder.findRequiredView(source, R.id.cb_video_playlist_favorite, "field 'cbFavorite'");
        target.cbFavorite = finder.castView(view, R.id.cb_video_playlist_favorite, "field 'cbFavorite'");
        view = finder.findRequiredView(source, R.id.iv_video_playlist_more, "field 'ivMore'");
        target.ivMore = finder.castView(view, R.id.iv_video_playlist_more, "field 'ivMore'");
        view = finder.findRequiredView(source, R.id.video_thumbnail_indicator, "field 'ivIndicator'");
        target.ivIndicator = finder.castView(view, R.id.video_thumbnail_indicator, "field 'ivIndicator'");
        view = finder.findRequiredView(source, R.id.video_thumbnail_selected, "field 'ivSelectedBorder'");
        target.ivSelectedBorder = finder.castView(view, R.id.video_thumbnail_selected, "field 'ivSelectedBorder'");
        view = finder.findRequiredView(source, R.id.viewgroup_thumbnail_selected_bg, "field 'vgSelectedBg'");
        target.vgSelectedBg = finder.castView(view, R.id.viewgroup_thumbnail_selected_bg, "field 'vgSelectedBg'");
        // bottom is declared as a plain View in the holder, so the found view is assigned without
        // a cast.
        view = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
        target.bottom = view;
    }

    @Override
    public void unbind(T target) {
        // Drops the holder's references to the row's views; the fields must be bound again before
        // bindVideo or any click handler touches them.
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
