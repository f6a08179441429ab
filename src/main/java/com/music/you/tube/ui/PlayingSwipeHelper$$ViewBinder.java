/*
 * Binds the now-playing panel's widgets into a PlayingSwipeHelper and releases them again. bind
 * looks up each view by resource ID under source, casts it to the field's declared type and stores
 * it in the target's package-visible field. unbind sets the same fields back to null. bind has to
 * run before the target reads any of these fields, and after unbind every one of them is null
 * again.
 */
package com.music.you.tube.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.music.you.tube.widget.seekbar.BufferSeekBar;
import com.music.you.tube.widget.swipelayout.custom.PlayingSwipeLayout;
import com.y.you.radio.freemusic.R;

/**
 * The type parameter allows any PlayingSwipeHelper subclass, but only the fields declared in
 * PlayingSwipeHelper are filled.
 */
public class PlayingSwipeHelper$$ViewBinder<T extends PlayingSwipeHelper> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local holds each looked-up view in turn, before it is cast and stored.
        View view;
        // findRequiredView throws if source has no view with this ID, and the quoted field
        // description appears in the error message. So a layout missing any of these IDs fails at
        // bind time, not later at first use.
        view = finder.findRequiredView(source, R.id.ll_playing_header_bar, "field 'viewHeaderBar'");
        // castView checks that the found view has the field's type and reports a mismatch under
        // the same description, so a layout change that swaps a widget's class also fails here.
        target.viewHeaderBar = (ViewGroup) finder.castView(view, R.id.ll_playing_header_bar, "field 'viewHeaderBar'");
        view = finder.findRequiredView(source, R.id.iv_playing_header_back, "field 'ivBack'");
        target.ivBack = (ImageView) finder.castView(view, R.id.iv_playing_header_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.tv_playing_container_header_title, "field 'tvPlayListTitle'");
        target.tvPlayListTitle = (TextView) finder.castView(view, R.id.tv_playing_container_header_title, "field 'tvPlayListTitle'");
        view = finder.findRequiredView(source, R.id.iv_playing_header_more, "field 'ivMoreMenu'");
        target.ivMoreMenu = (ImageView) finder.castView(view, R.id.iv_playing_header_more, "field 'ivMoreMenu'");
        // viewPower is declared as a plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, R.id.iv_playing_header_power, "field 'viewPower'");
        target.viewPower = view;
        view = finder.findRequiredView(source, R.id.layout_playing_content, "field 'flRoot'");
        target.flRoot = (ViewGroup) finder.castView(view, R.id.layout_playing_content, "field 'flRoot'");
        view = finder.findRequiredView(source, R.id.fl_playing_bg_filter, "field 'vgMaskBg'");
        target.vgMaskBg = (ViewGroup) finder.castView(view, R.id.fl_playing_bg_filter, "field 'vgMaskBg'");
        view = finder.findRequiredView(source, R.id.iv_player_control_quality, "field 'tvQuality'");
        target.tvQuality = (TextView) finder.castView(view, R.id.iv_player_control_quality, "field 'tvQuality'");
        // The swipe layout is the custom PlayingSwipeLayout, and the cast fails if the layout uses
        // a plain view at this ID.
        view = finder.findRequiredView(source, R.id.swipe_layout_play, "field 'mPlayingSwipeLayout'");
        target.mPlayingSwipeLayout = (PlayingSwipeLayout) finder.castView(view, R.id.swipe_layout_play, "field 'mPlayingSwipeLayout'");
        view = finder.findRequiredView(source, R.id.ll_header_holder, "field 'vpHeader'");
        target.vpHeader = (ViewGroup) finder.castView(view, R.id.ll_header_holder, "field 'vpHeader'");
        view = finder.findRequiredView(source, R.id.rl_playing_center, "field 'vpPlayingCenter'");
        target.vpPlayingCenter = (ViewGroup) finder.castView(view, R.id.rl_playing_center, "field 'vpPlayingCenter'");
        view = finder.findRequiredView(source, R.id.rl_playing_bottom, "field 'vpBottomControl'");
        target.vpBottomControl = (ViewGroup) finder.castView(view, R.id.rl_playing_bottom, "field 'vpBottomControl'");
        view = finder.findRequiredView(source, R.id.ll_playing_music_text, "field 'vpText'");
        target.vpText = (ViewGroup) finder.castView(view, R.id.ll_playing_music_text, "field 'vpText'");
        view = finder.findRequiredView(source, R.id.ll_playing_seek_progress, "field 'vpSeekProgress'");
        target.vpSeekProgress = (ViewGroup) finder.castView(view, R.id.ll_playing_seek_progress, "field 'vpSeekProgress'");
        view = finder.findRequiredView(source, R.id.fl_playing_play_pause, "field 'vpPlayPause'");
        target.vpPlayPause = (ViewGroup) finder.castView(view, R.id.fl_playing_play_pause, "field 'vpPlayPause'");
        view = finder.findRequiredView(source, R.id.fl_center_playing_container, "field 'videoViewGroup'");
        target.videoViewGroup = (ViewGroup) finder.castView(view, R.id.fl_center_playing_container, "field 'videoViewGroup'");
        view = finder.findRequiredView(source, R.id.fl_playing_play_power_save, "field 'vpPowerGroup'");
        target.vpPowerGroup = (ViewGroup) finder.castView(view, R.id.fl_playing_play_power_save, "field 'vpPowerGroup'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_show_list, "field 'ivShowList'");
        target.ivShowList = (ImageView) finder.castView(view, R.id.iv_playing_bottom_show_list, "field 'ivShowList'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_change_mode, "field 'ivPlayMode'");
        target.ivPlayMode = (ImageView) finder.castView(view, R.id.iv_playing_bottom_change_mode, "field 'ivPlayMode'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_unlike, "field 'ivUnlike'");
        target.ivUnlike = (ImageView) finder.castView(view, R.id.iv_playing_bottom_unlike, "field 'ivUnlike'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_like, "field 'ivLike'");
        target.ivLike = (ImageView) finder.castView(view, R.id.iv_playing_bottom_like, "field 'ivLike'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_next, "field 'ivPlayNext'");
        target.ivPlayNext = (ImageView) finder.castView(view, R.id.iv_playing_bottom_next, "field 'ivPlayNext'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_play, "field 'ivPlayOrPause'");
        target.ivPlayOrPause = (ImageView) finder.castView(view, R.id.iv_playing_bottom_play, "field 'ivPlayOrPause'");
        view = finder.findRequiredView(source, R.id.tv_playing_bottom_control_current_duration, "field 'tvCurrentDuration'");
        target.tvCurrentDuration = (TextView) finder.castView(view, R.id.tv_playing_bottom_control_current_duration, "field 'tvCurrentDuration'");
        view = finder.findRequiredView(source, R.id.tv_playing_bottom_control_total_duration, "field 'tvTotalDuration'");
        target.tvTotalDuration = (TextView) finder.castView(view, R.id.tv_playing_bottom_control_total_duration, "field 'tvTotalDuration'");
        view = finder.findRequiredView(source, R.id.tv_playing_music_title, "field 'tvVideoTitle'");
        target.tvVideoTitle = (TextView) finder.castView(view, R.id.tv_playing_music_title, "field 'tvVideoTitle'");
        // The seek bar must be the custom BufferSeekBar, because the helper calls setBuffer on it.
        view = finder.findRequiredView(source, R.id.seekbar_control_seek_progress, "field 'seekProgress'");
        target.seekProgress = (BufferSeekBar) finder.castView(view, R.id.seekbar_control_seek_progress, "field 'seekProgress'");
        view = finder.findRequiredView(source, R.id.pb_playing_control_duration_progress, "field 'pbDuration'");
        target.pbDuration = (ProgressBar) finder.castView(view, R.id.pb_playing_control_duration_progress, "field 'pbDuration'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_add_playlist, "field 'ivAddList'");
        target.ivAddList = (ImageView) finder.castView(view, R.id.iv_playing_bottom_add_playlist, "field 'ivAddList'");
        view = finder.findRequiredView(source, R.id.iv_playing_all_screen, "field 'ivAllScreen'");
        target.ivAllScreen = (ImageView) finder.castView(view, R.id.iv_playing_all_screen, "field 'ivAllScreen'");
        // This field is an ImageButton, not an ImageView like the other icons, so the widget in
        // the layout must be an ImageButton or a subclass of it.
        view = finder.findRequiredView(source, R.id.iv_playing_power_by, "field 'ivPowerBy'");
        target.ivPowerBy = (ImageButton) finder.castView(view, R.id.iv_playing_power_by, "field 'ivPowerBy'");
        view = finder.findRequiredView(source, R.id.iv_playing_bottom_power_save, "field 'ivBottomPower'");
        target.ivBottomPower = (ImageView) finder.castView(view, R.id.iv_playing_bottom_power_save, "field 'ivBottomPower'");
    }

    @Override
    public void unbind(T target) {
        // Clears each field that bind assigned, one for one, so the target no longer holds the
        // view hierarchy. Any use of these fields after this point throws a NullPointerException.
        target.viewHeaderBar = null;
        target.ivBack = null;
        target.tvPlayListTitle = null;
        target.ivMoreMenu = null;
        target.viewPower = null;
        target.flRoot = null;
        target.vgMaskBg = null;
        target.tvQuality = null;
        target.mPlayingSwipeLayout = null;
        target.vpHeader = null;
        target.vpPlayingCenter = null;
        target.vpBottomControl = null;
        target.vpText = null;
        target.vpSeekProgress = null;
        target.vpPlayPause = null;
        target.videoViewGroup = null;
        target.vpPowerGroup = null;
        target.ivShowList = null;
        target.ivPlayMode = null;
        target.ivUnlike = null;
        target.ivLike = null;
        target.ivPlayNext = null;
        target.ivPlayOrPause = null;
        target.tvCurrentDuration = null;
        target.tvTotalDuration = null;
        target.tvVideoTitle = null;
        target.seekProgress = null;
        target.pbDuration = null;
        target.ivAddList = null;
        target.ivAllScreen = null;
        target.ivPowerBy = null;
        target.ivBottomPower = null;
    }
}
