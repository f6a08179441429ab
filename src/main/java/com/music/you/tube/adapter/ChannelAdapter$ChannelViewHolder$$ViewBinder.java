/*
 * Connects the five view fields of a ChannelAdapter.ChannelViewHolder to their row views by ID
 * through the ButterKnife Finder, casting each one to the field's declared type, and nulls them
 * again in unbind.
 */
package com.music.you.tube.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class ChannelAdapter$ChannelViewHolder$$ViewBinder<T extends ChannelAdapter.ChannelViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required and fails on a missing ID, so every field is non-null after
        // bind.
        view = finder.findRequiredView(source, R.id.ll_play_item, "field 'vgItem'");
        target.vgItem = finder.castView(view, R.id.ll_play_item, "field 'vgItem'");
        view = finder.findRequiredView(source, R.id.iv_channel_playlist_cover, "field 'ivCover'");
        target.ivCover = finder.castView(view, R.id.iv_channel_playlist_cover, "field 'ivCover'");
        view = finder.findRequiredView(source, R.id.tv_channel_playlist_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_channel_playlist_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_channel_playlist_desc, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.tv_channel_playlist_desc, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.tv_radio_playlist_num, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.tv_radio_playlist_num, "field 'tvNum'");
    }

    @Override
    public void unbind(T target) {
        // Clears the holder's view references; bind must run again before the row is used.
        target.vgItem = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvNum = null;
    }
}
