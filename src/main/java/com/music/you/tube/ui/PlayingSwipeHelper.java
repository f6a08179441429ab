/*
 * Drives the now-playing panel. It turns the swipe layout's vertical drag into two phases: a
 * header-fade phase, and a slide phase that animates the text, center and play/pause areas, fades
 * the background mask and reports the video container's screen position. Player-state callbacks
 * update the play/pause icon, seek bar and time labels. Clicks are sent to PlayService, EventBus
 * events, new activities and analytics. Callers construct it, call bindView (view binding, setup
 * and listeners, with measurements deferred to the first layout pass), then setPlayService before
 * playback or the play/pause and seek controls are used. slideOffset, loading, artists,
 * currentBgColor and the guide flags are shared across these paths.
 */
package com.music.you.tube.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.activity.LandscapePlayingActivity;
import com.music.you.tube.activity.LockScreenActivity;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.activity.UserGuideActivity;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.bean.ValueHolder;
import com.music.you.tube.event.artist.ArtistHolder;
import com.music.you.tube.event.player.DislikeEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.radio.PlaylistCarrier;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.net.api.ArtistRequest;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.model.Artist;
import com.music.you.tube.net.result.ArtistResult;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.BottomChooserDialog;
import com.music.you.tube.util.ColorExtractor;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.PlayerPrefs;
import com.music.you.tube.util.QualityUtils;
import com.music.you.tube.util.ThreadUtils;
import com.music.you.tube.util.YouTubeHelper;
import com.music.you.tube.widget.seekbar.BufferSeekBar;
import com.music.you.tube.widget.swipelayout.SwipeLayout;
import com.music.you.tube.widget.swipelayout.custom.PlayingSwipeLayout;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance owns one panel. It is also the click listener for most panel controls, and onClick
 * picks the action by view ID.
 */
public class PlayingSwipeHelper implements View.OnClickListener {

    @Bind(R.id.layout_playing_content)
    ViewGroup flRoot;
    @Bind(R.id.ll_playing_header_bar)
    ViewGroup viewHeaderBar;
    @Bind(R.id.iv_playing_header_back)
    ImageView ivBack;
    @Bind(R.id.tv_playing_container_header_title)
    TextView tvPlayListTitle;
    @Bind(R.id.iv_playing_header_more)
    ImageView ivMoreMenu;
    @Bind(R.id.iv_playing_header_power)
    View viewPower;
    @Bind(R.id.fl_playing_bg_filter)
    ViewGroup vgMaskBg;
    @Bind(R.id.iv_player_control_quality)
    TextView tvQuality;
    @Bind(R.id.swipe_layout_play)
    PlayingSwipeLayout mPlayingSwipeLayout;
    /**
     * The view passed to bindView. setViewVisible toggles it, and the guides launch only while it
     * is VISIBLE.
     */
    ViewGroup rootView;
    @Bind(R.id.ll_header_holder)
    ViewGroup vpHeader;
    @Bind(R.id.rl_playing_center)
    ViewGroup vpPlayingCenter;
    @Bind(R.id.rl_playing_bottom)
    ViewGroup vpBottomControl;
    @Bind(R.id.ll_playing_music_text)
    ViewGroup vpText;
    @Bind(R.id.ll_playing_seek_progress)
    ViewGroup vpSeekProgress;
    @Bind(R.id.fl_playing_play_pause)
    ViewGroup vpPlayPause;
    @Bind(R.id.fl_center_playing_container)
    ViewGroup videoViewGroup;
    @Bind(R.id.fl_playing_play_power_save)
    ViewGroup vpPowerGroup;
    @Bind(R.id.iv_playing_bottom_show_list)
    ImageView ivShowList;
    @Bind(R.id.iv_playing_bottom_change_mode)
    ImageView ivPlayMode;
    @Bind(R.id.iv_playing_bottom_unlike)
    ImageView ivUnlike;
    @Bind(R.id.iv_playing_bottom_like)
    ImageView ivLike;
    @Bind(R.id.iv_playing_bottom_next)
    ImageView ivPlayNext;
    @Bind(R.id.iv_playing_bottom_play)
    ImageView ivPlayOrPause;
    @Bind(R.id.tv_playing_bottom_control_current_duration)
    TextView tvCurrentDuration;
    @Bind(R.id.tv_playing_bottom_control_total_duration)
    TextView tvTotalDuration;
    @Bind(R.id.tv_playing_music_title)
    TextView tvVideoTitle;
    @Bind(R.id.seekbar_control_seek_progress)
    BufferSeekBar seekProgress;
    @Bind(R.id.pb_playing_control_duration_progress)
    ProgressBar pbDuration;
    @Bind(R.id.iv_playing_bottom_add_playlist)
    ImageView ivAddList;
    @Bind(R.id.iv_playing_all_screen)
    ImageView ivAllScreen;
    @Bind(R.id.iv_playing_power_by)
    ImageButton ivPowerBy;
    @Bind(R.id.iv_playing_bottom_power_save)
    ImageView ivBottomPower;
    /**
     * Used for intents, resources, the window service and Glide. onPlaylistClick casts it to
     * MainActivity.
     */
    private Activity activity;
    private YouTubeVideo video;
    /**
     * 0 or 1 as read by updateModeControls and onNextClick. Any other value leaves the mode
     * controls unchanged and makes the next button do nothing with the service.
     */
    private int mode = 0;
    /**
     * Created on the constructing thread. Quality changes, artist list updates, guide launches and
     * label resets are posted here so they run in order on that thread.
     */
    private Handler handler;
    /**
     * Null until setPlayService is called. onPlayPauseClick and the seek listener use it without
     * checking, so it must be set before those controls are touched.
     */
    private PlayService playService;
    private boolean loading = false;
    /**
     * Zero until initLayoutMetrics measures it. onDragChanged measures again while it is still
     * zero.
     */
    private int maxDragDistance;
    private WindowManager windowManager;
    private int screenHeight;
    private int screenWidth;
    /**
     * Measured height of the header bar. Drag distances up to this value fade the header, and
     * larger ones drive the slide.
     */
    private int headerHeight;
    /**
     * Fallback background used when there is no thumbnail, the thumbnail fails to load, or color
     * extraction has nothing to start from.
     */
    private int defaultBgColor;
    /**
     * Last background applied to the root and the header. updateBackgroundColor compares against
     * it to skip repaints.
     */
    private int currentBgColor;
    /**
     * Reused buffer for getLocationOnScreen: index 0 is the left edge, index 1 the top.
     */
    private int[] videoLocation = new int[2];
    /**
     * Last rate passed to updateVideoLocation. Zero means collapsed, and setLoading
     * shows the floating progress only in that state.
     */
    private float slideOffset = 0;
    /**
     * Artists for the More menu. Null means none. It is only assigned inside runnables posted to
     * handler.
     */
    private List<Artist> artists = null;

    /**
     * Seeded from AppPrefs in the constructor. Together with the preference re-check, each guide
     * is launched at most once per instance and not again once the preference is set.
     */
    private boolean topGuideShown = false;
    private boolean bottomGuideShown = false;

    /**
     * Each of the three resizers gets the same rate through applyAnimation. Its starting state is
     * captured after the first layout, and its end state is set in applyLayoutDimens.
     */
    private ViewResizer vpTextLayout;

    private ViewResizer vpCenterLayout;

    private ViewResizer playPauseLayout;

    /**
     * Optional. When it is null, position changes are computed but not reported.
     */
    private VideoPositionListener positionListener;

    /**
     * Stores the arguments and reads the guide preferences only. No view is touched until
     * bindView.
     */
    public PlayingSwipeHelper(Activity activity, YouTubeVideo video, int mode) {
        handler = new Handler();
        this.activity = activity;
        this.video = video;
        this.mode = mode;
        topGuideShown = AppPrefs.getHaveShowTopPowerGuide(false);
        bottomGuideShown = AppPrefs.getHaveShowBottomPowerGuide(false);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Puts everything back in the rate-0 state: the mask is fully opaque, the resizers and video
     * position are at 0, and the floating progress is shown only if a load is still pending. Runs
     * on close and when the header reappears during a drag.
     */
    private void resetLayoutState() {
        vgMaskBg.setAlpha(1);
        boolean isLoading = isLoading();
        setFloatViewVisible(isLoading);
        vpTextLayout.applyAnimation(0);
        vpCenterLayout.applyAnimation(0);
        updateVideoLocation(0);
        playPauseLayout.applyAnimation(0);
    }


    /**
     * Called from onOpen so the final layout is exact even when the last drag update stopped short
     * of rate 1.
     */
    private void animateToFullOpen() {
        updateSlide(1f);
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * Both bars use the service's duration as their maximum and the position in whole units as
     * their progress. For example, a duration of 245.7 gives a max of 245 and a position of
     * 12.9 gives 12, because the cast truncates.
     */
    public void setProgress(double position) {
        // The service duration is read again for each bar and for the total label, which gets the
        // untruncated value. For example, 245.7 is formatted as is, while the bars get 245.
        seekProgress.setMax((int) playService.getDuration());
        seekProgress.setProgress((int) position);
        pbDuration.setMax((int) playService.getDuration());
        pbDuration.setProgress((int) position);
        tvTotalDuration.setText(AppInfoUtils.formatTime(playService
                .getDuration()));
        tvCurrentDuration.setText(AppInfoUtils.formatTime(position));
    }

    /**
     * The order matters. Fields must be bound before initViews uses them, rootView must be set
     * before setViewVisible reads it, and listeners are attached after the resizers exist, because
     * a swipe update calls into them.
     */
    public void bindView(View view) {
        rootView = (ViewGroup) view;
        ButterKnife.bind(this, view);
        initViews();
        bindListeners();
        setViewVisible(video != null);
        // Registers the bottom controls and the three corner buttons with the swipe layout through
        // addNonDraggableView.
        mPlayingSwipeLayout.addNonDraggableView(vpBottomControl);
        mPlayingSwipeLayout.addNonDraggableView(tvQuality);
        mPlayingSwipeLayout.addNonDraggableView(ivAllScreen);
        mPlayingSwipeLayout.addNonDraggableView(ivPowerBy);
        // This callback only opens the layout. When the layout is already Open the tap is ignored
        // here, while vpHeader's own click listener goes to onHeaderClick, which toggles.
        mPlayingSwipeLayout.addClickableView(vpHeader, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("Click Playing HeaderBar Click");
                if (mPlayingSwipeLayout.getOpenStatus() != SwipeLayout.Status.Open) {
                    openSwipeLayout();
                }
            }
        });

        // Measured sizes are zero until the first layout pass, so the metrics, resizer start
        // states, quality view and the initial open are deferred until then.
        mPlayingSwipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before doing the work so initLayoutMetrics runs exactly once, even if
                // later layouts happen.
                mPlayingSwipeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initLayoutMetrics();

            }
        });
    }


    /**
     * Quality selection is disabled until onPlayerPlaying re-enables it for the new video. The
     * artist lookup runs again, so the More menu can briefly still list the previous video's
     * artists.
     */
    public void setVideo(YouTubeVideo video, int mode) {
        this.video = video;
        this.mode = mode;
        refreshVideoInfo();
        disableQualityView(tvQuality);
        setControlsEnabled(true);
        loadArtists(video);
    }

    public PlayService getPlayService() {
        return playService;
    }

    public void setPlayService(PlayService playService) {
        this.playService = playService;
    }

    public void setVideoPositionListener(VideoPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Null and empty titles both clear the label.
     */
    public void setPlaylistTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvPlayListTitle.setText("");
        } else {
            tvPlayListTitle.setText(title);
        }
    }

    /**
     * The flag is kept so resetLayoutState can show the floating progress again if the panel
     * returns to rate 0 while a load is still pending.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        Logger.info("onLoadingStatusChange:isloading = " + loading + " Rate=" + slideOffset);
        if (this.loading) {
            // Only show the floating progress while the player is collapsed
            if (slideOffset == 0) {
                setFloatViewVisible(true);
            }
        } else {
            setFloatViewVisible(false);
        }
    }

    public void setVideoTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvVideoTitle.setText("");
        } else {
            tvVideoTitle.setText(title);
        }
    }

    /**
     * Hidden means INVISIBLE, not GONE, so the panel keeps its layout space and measured sizes.
     * The state checks skip redundant setVisibility calls.
     */
    public void setViewVisible(boolean visible) {
        if (visible) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (rootView.getVisibility() != View.INVISIBLE) {
                rootView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateModeControls() {
        // 0: playing list mode, 1: playlist mode
        if (mode == 0) {
            ivShowList.setEnabled(true);
            ivPlayMode.setVisibility(View.VISIBLE);
            ivUnlike.setVisibility(View.GONE);
        } else if (mode == 1) {
            ivShowList.setEnabled(false);
            ivPlayMode.setVisibility(View.GONE);
            ivUnlike.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Covers only these eight controls. The quality label, list button and play-mode button are
     * enabled or disabled elsewhere.
     */
    public void setControlsEnabled(boolean enabled) {
        setPlayPauseEnabled(enabled);
        setUnlikeEnabled(enabled);
        setLikeEnabled(enabled);
        setNextEnabled(enabled);
        setAddListEnabled(enabled);
        setAllScreenEnabled(enabled);
        setMoreMenuEnabled(enabled);
        setPowerByEnabled(enabled);
    }

    /**
     * Opens from the top edge. Any exception from the swipe layout is logged, not propagated. The
     * bottom guide is queued on every call but runs at most once.
     */
    public void openSwipeLayout() {
        try {
            mPlayingSwipeLayout.open(true, true, SwipeLayout.DragEdge.Top);
            maybeShowBottomGuide();
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
    }

    public void closeSwipeLayout() {
        try {
            // Making the root visible first lets maybeShowTopGuide pass its visibility check on
            // this call.
            setViewVisible(true);
            mPlayingSwipeLayout.close();
            maybeShowTopGuide();
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
    }

    public float getSlideOffset() {
        return slideOffset;
    }

    /**
     * Does nothing without a service. With one, it clears buffering, marks the button as playing,
     * records the play in PlayerPrefs and re-enables quality selection.
     */
    public void onPlayerPlaying() {
        if (getPlayService() != null) {
            setBuffering(false);
            ivPlayOrPause.setSelected(true);
            PlayerPrefs.setPlayed(true);
            enableQualityView(tvQuality);
        }
    }

    public void showBuffering() {
        setBuffering(true);
    }

    /**
     * Buffering is set to true on purpose, so the seek bar shows its buffer state until
     * onPlayerPlaying clears it. The time labels show placeholders until setProgress fills them.
     */
    public void onVideoLoading() {
        setBuffering(true);
        ivPlayOrPause.setSelected(true);
        tvCurrentDuration.setText("--:--");
        tvTotalDuration.setText("--:--");
    }

    /**
     * Stopped and failed states have the same visible result: no buffering, button not selected,
     * placeholder times.
     */
    public void onPlayerStopped() {
        setBuffering(false);
        ivPlayOrPause.setSelected(false);
        tvCurrentDuration.setText("--:--");
        tvTotalDuration.setText("--:--");
    }

    public void onPlayerFailed() {
        setBuffering(false);
        ivPlayOrPause.setSelected(false);
        tvTotalDuration.setText("--:--");
        tvCurrentDuration.setText("--:--");
    }

    /**
     * Paused and cued keep the time labels, so the last position stays visible.
     */
    public void onPlayerPaused() {
        setBuffering(false);
        ivPlayOrPause.setSelected(false);
    }

    public void onPlayerCued() {
        setBuffering(false);
        ivPlayOrPause.setSelected(false);
    }

    /**
     * A huge maximum keeps a zero progress visually empty before the real duration is known.
     */
    public void onPlayerReady() {
        seekProgress.setMax(Integer.MAX_VALUE);
        seekProgress.setProgress(0);
        pbDuration.setMax(Integer.MAX_VALUE);
        pbDuration.setProgress(0);
        ivPlayOrPause.setSelected(true);
    }

    /**
     * Reads the saved play mode from AppPrefs, not the mode field, which the local variable
     * shadows. For example, 0 shows loop, 2 shows single, and 5 falls through to the list icon.
     */
    public void updatePlayModeIcon() {
        int mode = AppPrefs.getPlayMode();
        if (mode == 0) {
            ivPlayMode.setImageResource(R.mipmap.ic_play_mode_loop_white);
        } else if (mode == 1) {
            ivPlayMode.setImageResource(R.mipmap.ic_play_mode_random_white);
        } else if (mode == 2) {
            ivPlayMode.setImageResource(R.mipmap.ic_play_mode_single_white);
        } else {
            ivPlayMode.setImageResource(R.mipmap.ic_play_mode_list_white);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header_holder:
                onHeaderClick();
                break;
            case R.id.iv_playing_all_screen:
                onFullScreenClick();
                break;
            case R.id.iv_playing_power_by:
                onPowerByClick();
                break;
            case R.id.iv_playing_bottom_show_list:
                onPlaylistClick();
                break;
            case R.id.iv_playing_bottom_add_playlist:
                onAddToPlaylistClick();
                break;
            case R.id.iv_playing_bottom_change_mode:
                onPlayModeClick();
                break;
            case R.id.iv_playing_bottom_unlike:
                onUnlikeClick();
                break;
            case R.id.iv_playing_bottom_like:
                onLikeClick();
                break;
            case R.id.iv_playing_bottom_next:
                onNextClick();
                break;
            case R.id.iv_playing_bottom_play:
                onPlayPauseClick();
                break;
            case R.id.iv_playing_bottom_power_save:
            case R.id.iv_playing_header_power:
                onBackgroundPowerClick();
                break;
            case R.id.layout_playing_content:
                onContentClick();
                break;
            case R.id.iv_playing_header_back:
                onBackClick();
                break;
            case R.id.iv_playing_header_more:
                onMoreMenuClick();
                break;

        }
    }

    private void onBackgroundPowerClick() {
        Intent intent = new Intent(activity,
                LockScreenActivity.class);
        activity.startActivity(intent);
    }

    public void refreshLikeState() {
        updateLikeState();
    }

    /**
     * Sets the like icon from the favorite flag of the service's current video. It does nothing
     * without a service or list, or when the index is out of range. A null entry leaves the icon
     * as it is, and exceptions are logged.
     */
    private void updateLikeState() {
        if (playService != null) {
            int index = playService.getCurrentIndex();
            if (playService.getVideoList() != null &&
                    index >= 0 && index < playService.getVideoList().size()) {
                YouTubeVideo likeVideo = null;
                try {
                    likeVideo = playService.getVideoList().get(index);
                    if (likeVideo != null) {
                        ivLike.setSelected(likeVideo.isFavorite());
                    }
                } catch (Exception e) {
                    Logger.info(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * PlayerPrefs.reset runs even when video is null. With a video, it also clears the dislike
     * icon and starts the asynchronous thumbnail color lookup.
     */
    private void refreshVideoInfo() {
        PlayerPrefs.reset();
        if (video == null) {
            Logger.error("Current YoutubeVideo is null");
        } else {
            setViewVisible(true);
            setPlaylistTitle(video.getPlaylistTitle());
            setVideoTitle(video.getTitle());
            updateLikeState();
            ivUnlike.setSelected(false);
            updateModeControls();
            loadThumbnailColor();
        }
    }

    /**
     * Loads the thumbnail at 300 by 300 only to extract its dominant color, falling back to
     * defaultBgColor. Both listener methods return false, so Glide carries on with its normal
     * handling of the result.
     */
    private void loadThumbnailColor() {
        if (video != null && video.getThumbnailURL() != null) {
            try {
                String url = video.getThumbnailURL();
                Glide.with(activity).load(url).listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.info("Glide loadUrl onResourceReady:resource=" + resource);
                        if (resource != null) {
                            // The color arrives through the callback, possibly later, and is
                            // applied only if it differs from the current background.
                            ColorExtractor.extractColor(ColorExtractor
                                            .toBitmap(resource),
                                    defaultBgColor, new ColorExtractor.ColorCallback() {
                                        @Override
                                        public void onColorReady(int color) {
                                            Logger.info("PaletteUtils onGetPaletteColor:"
                                                    + color);
                                            updateBackgroundColor(color);
                                        }
                                    });
                        } else {
                            updateBackgroundColor(defaultBgColor);
                        }
                        return false;
                    }


                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Logger.info("Glide loadUrl onException:" + e.getMessage(),
                                e);
                        updateBackgroundColor(defaultBgColor);
                        return false;
                    }
                }).into(300, 300);
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
            }
        } else {
            updateBackgroundColor(defaultBgColor);
        }
    }


    private void onFullScreenClick() {
        Logger.info("Click All screen");
        UserBehaviorLogger.getInstance().logEvent(
                "LJ_PLAYER_FULLSCREEN");
        Intent intent = new Intent(activity,
                LandscapePlayingActivity.class);
        activity.startActivity(intent);
    }

    private void onAddToPlaylistClick() {
        UserBehaviorLogger
                .getInstance()
                .logEventWithAction(
                        "LJ_GENERAL_ADDTOPL",
                        "PLAYER_MENU");
        // Another component handles the add-to-playlist flow through the posted ContextVideo with
        // this helper's video.
        EventBus.getDefault().post(
                new ContextVideo(activity,
                        video));
    }

    /**
     * Tapping the content only closes an Open layout. In any other state the tap has no effect.
     */
    private void onContentClick() {
        SwipeLayout.Status status = mPlayingSwipeLayout.getOpenStatus();
        Logger.info("Click Playing Content Layout "
                + status);
        if (status == SwipeLayout.Status.Open) {
            closeSwipeLayout();
        }
    }

    private void onHeaderClick() {
        SwipeLayout.Status status = mPlayingSwipeLayout
                .getOpenStatus();
        Logger.info("Click Playing  Header Layout "
                + status);
        if (status == SwipeLayout.Status.Open) {
            closeSwipeLayout();
        } else {
            openSwipeLayout();
        }
    }

    private void onNextClick() {
        // Mode 0 lets the service advance itself. Mode 1 hands the service's current playlist to
        // another component through EventBus. Without a service, neither happens, but the
        // analytics below still run.
        if (getPlayService() != null
                && mode == 0) {
            getPlayService().playNext();
        } else if (getPlayService() != null
                && mode == 1) {
            EventBus.getDefault().post(
                    new PlaylistCarrier(
                            getPlayService().getCurrentPlaylist()));
        }

        // The analytics label comes from the source page of the current video. For example,
        // FAVORITE logs MM_FAVORITE and PLAYING_LIST logs PLAYER. DISCOVERY_PLAYLIST_SEE_MORE, any
        // unlisted page, and a null or empty page log nothing.
        YouTubeVideo youTubeVideo =
                PlayService.getCurrentVideo();
        if (youTubeVideo != null) {
            String sourcePage = youTubeVideo.getSourcePage();
            if (!TextUtils.isEmpty(sourcePage)) {
                Logger.error("LJ_ " + youTubeVideo.getSourcePage());
                if (youTubeVideo.getSourcePage()
                        .equals("DISCOVERY_PLAYLIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "DISCOVERY_PL");
                } else if (youTubeVideo
                        .getSourcePage()
                        .equals(
                                "DISCOVERY_PLAYLIST_SEE_MORE")) {
                } else if (youTubeVideo.getSourcePage()
                        .equals("RADIO")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "RADIO");
                } else if (youTubeVideo.getSourcePage()
                        .equals("MM_HISTORY")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "MM_HISTORY");
                } else if (youTubeVideo.getSourcePage()
                        .equals("MM_PLAYLIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "MM_PL");
                } else if (youTubeVideo.getSourcePage()
                        .equals("HISTORY_LIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "HISTORY_LIST");
                } else if (youTubeVideo.getSourcePage()
                        .equals("FAVORITE")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "MM_FAVORITE");
                } else if (youTubeVideo.getSourcePage()
                        .equals("SEARCH")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "SEARCH");
                } else if (youTubeVideo
                        .getSourcePage()
                        .equals(
                                "ARTIST_TOPTRACKS")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "ARTIST_TOPTRACKS");
                } else if (youTubeVideo
                        .getSourcePage()
                        .equals(
                                "ARTIST_POPULAR_VIDEOS")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "ARTIST_POPULAR_VIDEOS");
                } else if (youTubeVideo
                        .getSourcePage()
                        .equals(
                                "ARTIST_ALBUMS")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "ARTIST_ALBUMS");
                } else if (youTubeVideo
                        .getSourcePage()
                        .equals(
                                "PLAYING_LIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_NEXT", "PLAYER");
                }
            }
        }
    }

    /**
     * Chooses the action from the player state. Buffering with a nonzero playback time pauses, and
     * buffering at time 0 stops. Playing pauses, paused resumes, stopped or cued replays the
     * current index, and any other state stops.
     */
    private void onPlayPauseClick() {
        Logger.error(playService.getPlayerState()
                + " click");
        if (playService.getPlayerState() == YoutubePlayerView.STATE.BUFFERING) {
            if (playService.getPlaybackTime() != 0) {
                playService.pause();
                // The label reset is posted, so it runs after the current click handling and
                // whatever state callbacks are already queued on the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvCurrentDuration
                                .setText("--:--");
                        tvTotalDuration.setText("--:--");
                    }
                });
            } else {
                playService.stop();
            }
        } else if (playService.getPlayerState() == YoutubePlayerView.STATE.PLAYING) {
            playService.pause();
        } else if (playService.getPlayerState() == YoutubePlayerView.STATE.PAUSED) {
            playService.play();
        } else if (playService.getPlayerState() == YoutubePlayerView.STATE.STOPED) {
            playService.playVideoAt(playService
                    .getCurrentIndex());
        } else if (playService.getPlayerState() == YoutubePlayerView.STATE.CUED) {
            playService.playVideoAt(playService
                    .getCurrentIndex());
        } else {
            playService.stop();
        }
    }

    /**
     * The new like state is the inverse of the video's current favorite flag, and the
     * RadioLikeEvent carries it. No event is posted when there is no service, no list, or the
     * index is out of range, which is caught here.
     */
    private void onLikeClick() {
        YouTubeVideo video = null;
        try {
            if (playService != null) {
                int index = playService
                        .getCurrentIndex();
                Logger.info("Click like index="
                        + index);
                if (playService.getVideoList() != null) {
                    video = playService
                            .getVideoList().get(index);
                }
            }
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
        if (video != null) {
            UserBehaviorLogger
                    .getInstance()
                    .logEvent(
                            "LJ_PLAYER_FAVORITE");
            // The new icon state is the inverse of the video's stored flag, not of the icon. So a
            // stale icon still produces the correct toggle.
            if (video.isFavorite()) {
                ivLike.setSelected(false);
            } else {
                ivLike.setSelected(true);
            }
            EventBus.getDefault().post(
                    new RadioLikeEvent(
                            video, ivLike
                            .isSelected()));

            // Liking logs a THUMBSUP and a GENERAL_FAVORITE event, and unliking logs the matching
            // cancel and unfavorite events. Both use the same page-to-label mapping as
            // onNextClick, so for example MM_PLAYLIST logs MM_PL.
            if (ivLike.isSelected()) {
                String sourcePage = video.getSourcePage();
                if (!TextUtils.isEmpty(sourcePage)) {
                    Logger.error("LJ_ " + video.getSourcePage());
                    if (video.getSourcePage()
                            .equals("DISCOVERY_PLAYLIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "DISCOVERY_PL");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "DISCOVERY_PL");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "DISCOVERY_PLAYLIST_SEE_MORE")) {
                    } else if (video.getSourcePage()
                            .equals("RADIO")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "RADIO");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "RADIO");
                    } else if (video.getSourcePage()
                            .equals("MM_HISTORY")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "MM_HISTORY");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "MM_HISTORY");
                    } else if (video.getSourcePage()
                            .equals("MM_PLAYLIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "MM_PL");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "MM_PL");
                    } else if (video.getSourcePage()
                            .equals("HISTORY_LIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "HISTORY_LIST");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "HISTORY_LIST");
                    } else if (video.getSourcePage()
                            .equals("FAVORITE")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "MM_FAVORITE");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "MM_FAVORITE");
                    } else if (video.getSourcePage()
                            .equals("SEARCH")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "SEARCH");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "SEARCH");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "ARTIST_TOPTRACKS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "ARTIST_TOPTRACKS");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_TOPTRACKS");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "ARTIST_POPULAR_VIDEOS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "ARTIST_POPULAR_VIDEOS");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_POPULAR_VIDEOS");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "ARTIST_ALBUMS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "ARTIST_ALBUMS");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_ALBUMS");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "PLAYING_LIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP", "PLAYER");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "PLAYER");
                    }
                }
            } else {
                String sourcePage = video.getSourcePage();
                if (!TextUtils.isEmpty(sourcePage)) {
                    Logger.error("LJ_ " + video.getSourcePage());
                    if (video.getSourcePage()
                            .equals("DISCOVERY_PLAYLIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "DISCOVERY_PL");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "DISCOVERY_PL");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "DISCOVERY_PLAYLIST_SEE_MORE")) {
                    } else if (video.getSourcePage()
                            .equals("RADIO")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "RADIO");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "RADIO");
                    } else if (video.getSourcePage()
                            .equals("MM_HISTORY")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "MM_HISTORY");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "MM_HISTORY");
                    } else if (video.getSourcePage()
                            .equals("MM_PLAYLIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "MM_PL");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "MM_PL");
                    } else if (video.getSourcePage()
                            .equals("HISTORY_LIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "HISTORY_LIST");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "HISTORY_LIST");
                    } else if (video.getSourcePage()
                            .equals("FAVORITE")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "MM_FAVORITE");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "MM_FAVORITE");
                    } else if (video.getSourcePage()
                            .equals("SEARCH")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "SEARCH");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "SEARCH");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "ARTIST_TOPTRACKS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "ARTIST_TOPTRACKS");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_TOPTRACKS");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "ARTIST_POPULAR_VIDEOS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "ARTIST_POPULAR_VIDEOS");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_POPULAR_VIDEOS");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "ARTIST_ALBUMS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "ARTIST_ALBUMS");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_ALBUMS");
                    } else if (video
                            .getSourcePage()
                            .equals(
                                    "PLAYING_LIST")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_THUMBSUP_CANCEL", "PLAYER");
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "PLAYER");
                    }
                }
            }
        }
    }

    /**
     * Only selecting records the dislike in PlayerPrefs and posts DislikeEvent. Deselecting just
     * clears the icon. The thumbs-down event is logged in both cases.
     */
    private void onUnlikeClick() {
        if (ivUnlike.isSelected()) {
            ivUnlike.setSelected(false);
        } else {
            ivUnlike.setSelected(true);
            PlayerPrefs.setDisliked(true);
            EventBus.getDefault().post(
                    new DislikeEvent());
        }
        UserBehaviorLogger.getInstance()
                .logEvent("LJ_PLAYER_THUMBSDOWN");
    }

    private void onPlayModeClick() {
        if (getPlayService() != null) {
            playService.togglePlayMode();
        }
    }

    private void onPlaylistClick() {
        // The activity must be a MainActivity, otherwise the cast throws a ClassCastException.
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.showPlayer();
        openSwipeLayout();
        UserBehaviorLogger.getInstance().logEvent(
                "LJ_PLAYER_PLAYLIST");
    }

    private void onBackClick() {
        openSwipeLayout();
    }

    private void onMoreMenuClick() {
        UserBehaviorLogger.getInstance()
                .logEvent("LJ_PLAYER_MENU");
        // The first entry is always the Add to PlayList holder, followed by any loaded artists.
        // The dialog title is the current video title label.
        List<Object> datas = new ArrayList<>();
        ValueHolder holder = new ValueHolder();
        holder.setValue("Add to PlayList");
        datas.add(holder);
        if (artists != null && artists.size() > 0) {
            datas.addAll(artists);

        }
        BottomChooserDialog.show(activity,
                tvVideoTitle.getText().toString(), datas,
                new BottomChooserDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object data) {
                        Logger.info("choose " + data.toString());
                        // An Artist entry opens the layout and posts ArtistHolder. The only other
                        // entry is the holder, which posts ContextVideo exactly like the
                        // add-to-playlist button.
                        if (data instanceof Artist) {
                            UserBehaviorLogger
                                    .getInstance()
                                    .logEventWithAction(
                                            "LJ_GENERAL_CLICKARTIST",
                                            "PLAYER");
                            openSwipeLayout();
                            EventBus.getDefault().post(new ArtistHolder((Artist) data));
                        } else {
                            UserBehaviorLogger
                                    .getInstance()
                                    .logEventWithAction(
                                            "LJ_GENERAL_ADDTOPL",
                                            "PLAYER");
                            EventBus.getDefault().post(
                                    new ContextVideo(activity,
                                            video));
                        }
                    }
                });
    }

    private void onPowerByClick() {
        // Uses the service's current video, which may differ from this helper's video field. It
        // does nothing when that video is null.
        YouTubeVideo youTubeVideo = PlayService.getCurrentVideo();
        if (youTubeVideo != null) {
            YouTubeHelper.openInYouTube(activity,
                    youTubeVideo.getId());
        }
    }

    /**
     * The first call after the header phase hides the header and the floating progress. The rate
     * then drives the resizers, the video position and the mask alpha. At a rate of 0.4 the mask
     * alpha is 0.6 and the seek row stays hidden. At 0.97 the seek row and power group appear and
     * the bottom guide may be queued.
     */
    private void updateSlide(float rate) {
        if (viewHeaderBar.getVisibility() != View.GONE) {
            viewHeaderBar.setVisibility(View.GONE);
            setFloatViewVisible(false);
        }
        vpTextLayout.applyAnimation(rate);
        vpCenterLayout.applyAnimation(rate);
        updateVideoLocation(rate);
        playPauseLayout.applyAnimation(rate);
        float alphaRate = 1 - rate;
        vgMaskBg.setAlpha(alphaRate);
        if (rate > .95f) {
            // The visibility checks mean the background is repainted only when the 0.95 threshold
            // is crossed, not on every drag update.
            if (vpSeekProgress.getVisibility() != View.VISIBLE) {
                vpSeekProgress.setVisibility(View.VISIBLE);
                vpPowerGroup.setVisibility(View.VISIBLE);
                flRoot.setBackgroundColor(currentBgColor);
            }
            maybeShowBottomGuide();
        } else {
            if (vpSeekProgress.getVisibility() != View.INVISIBLE) {
                vpSeekProgress.setVisibility(View.INVISIBLE);
                vpPowerGroup.setVisibility(View.INVISIBLE);
                flRoot.setBackgroundColor(currentBgColor);
            }
        }
    }

    private void setupQualityView(final TextView qualityView) {
        // The label starts from the saved quality preference. A choice from the dialog is posted
        // to handler, which changes the service quality when a service exists and then updates the
        // label.
        String quality = AppPrefs.getQuality();
        qualityView.setText(QualityUtils.pickQualityLabel(quality));
        qualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBehaviorLogger.getInstance()
                        .logEvent("LJ_PLAYER_CLICKQUALITY");
                QualityUtils.showQualityDialog(activity,
                        qualityView, QualityUtils.getQualities(),
                        new QualityUtils.QualityListener() {
                            @Override
                            public void onQualitySelected(final String quality,
                                                          final String qualityLabel) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getPlayService() != null) {
                                            getPlayService().changeQuality(quality);
                                        }
                                        qualityView.setText(qualityLabel);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * The request is built on the work thread. Success, no-data and failure all set artists on the
     * handler thread, in the order they come. video must be non-null.
     */
    private void loadArtists(final YouTubeVideo video) {
        // Runs on the work thread only to build and send the request. Results are posted back so
        // that artists is written only on handler's thread.
        ThreadUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ArtistRequest artistRequest = new ArtistRequest();
                artistRequest.setTarget("artist");
                artistRequest.setParams(ArtistRequest.buildVideoParams(video.getId()));
                artistRequest
                        .requestArtist(new ResponseCallback<ArtistResult>() {

                            @Override
                            public void onEmpty() {
                                clearArtists();
                                Logger.error("artist no data");
                            }

                            @Override
                            public void onSuccess(
                                    final ArtistResult result) {
                                Logger.info(result.getItems()
                                        .toString());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserBehaviorLogger
                                                .getInstance()
                                                .logEvent(
                                                        "LJ_PLAYER_SHOWARTISTICON");
                                        artists = result
                                                .getItems();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String error) {
                                clearArtists();
                                Logger.error("artist failed "
                                        + error);
                            }
                        });

            }
        });
    }

    /**
     * Posts the reset, not assigning directly, so it stays ordered with successful results on
     * handler's thread.
     */
    private void clearArtists() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                artists = null;
            }
        });
    }

    /**
     * The first call after the slide phase shows the header again, hides the seek row and power
     * group, may queue the top guide, and resets the layout to rate 0. On every call the header
     * alpha is 1 minus ratio.
     */
    private void updateHeaderAlpha(float ratio) {
        if (viewHeaderBar.getVisibility() != View.VISIBLE) {
            viewHeaderBar.setVisibility(View.VISIBLE);
            if (vpSeekProgress.getVisibility() != View.INVISIBLE) {
                vpSeekProgress.setVisibility(View.INVISIBLE);
                vpPowerGroup.setVisibility(View.INVISIBLE);
                flRoot.setBackgroundColor(currentBgColor);
            }
            maybeShowTopGuide();
            resetLayoutState();
        }
        viewHeaderBar.setAlpha(1 - ratio);
    }

    /**
     * distance is the y value from the swipe listener. For example, with headerHeight 100 and
     * maxDragDistance 600: y=20 gives a header ratio of 0.5 (alpha 0.5), y=40 gives 1.0 (alpha 0),
     * and y=350 gives a slide rate of 250/500 = 0.5.
     */
    private void onDragChanged(int distance) {
        if (maxDragDistance == 0) {
            measureDragDistance();
        }
        if (distance > headerHeight) {
            float ratio = computeDragRatio(distance);
            updateSlide(ratio);
        } else {
            float ratio = computeRatio(distance);
            updateHeaderAlpha(ratio);
        }

    }

    private void disableQualityView(TextView v) {
        // Disabled quality is shown in black and ignores taps until enableQualityView sets it back
        // to white and clickable.
        v.setClickable(false);
        v.setTextColor(v.getResources().getColor(R.color
                .black));
    }

    /**
     * Maps distances from headerHeight to maxDragDistance onto 0 to 1, and clamps anything beyond
     * that range.
     */
    private float computeDragRatio(int distance) {
        float change = distance - headerHeight;
        float ratio = (change * 1.0f / (maxDragDistance - headerHeight));
        return clampRatio(ratio);
    }

    /**
     * Stores the rate in slideOffset for setLoading, then reports the container's screen position
     * as it was at the last layout pass, together with the rate.
     */
    private void updateVideoLocation(float ratio) {
        slideOffset = ratio;
        videoViewGroup.getLocationOnScreen(videoLocation);
        int left = videoLocation[0];
        int top = videoLocation[1];
        if (positionListener != null) {
            positionListener.onPositionChanged(left, top, ratio);
        }
    }

    private void enableQualityView(TextView v) {
        v.setClickable(true);
        v.setTextColor(v.getResources().getColor(R.color
                .white));
        if (getPlayService() != null) {
            if (getPlayService().getPlayerView() != null) {
                getPlayService().getPlayerView().getAvailableQualityLevels();
                getPlayService().getPlayerView().getPlaybackQuality();
            }
        }
    }

    /**
     * Limits the value to the range 0 to 1. For example, -0.2 becomes 0 and 1.3 becomes 1.
     */
    private float clampRatio(float ratio) {
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1f) {
            ratio = 1f;
        }
        return ratio;
    }

    /**
     * The factor 2.5 makes the header fully faded once the drag reaches 40% of headerHeight. For
     * example, 40 of 100 gives 1.0.
     */
    private float computeRatio(int distance) {
        float ratio = (distance * 1.0f / headerHeight) * 2.5f;
        return clampRatio(ratio);
    }

    private void setFloatViewVisible(boolean visible) {
        FloatViewManager.setProgressVisible(visible);
    }

    /**
     * The root and the header always share currentBgColor. Repeated calls with the same color cost
     * nothing.
     */
    private void updateBackgroundColor(int color) {
        if (color != currentBgColor) {
            currentBgColor = color;
            flRoot.setBackgroundColor(currentBgColor);
            viewHeaderBar.setBackgroundColor(currentBgColor);
        }
    }

    private void setBuffering(boolean buffering) {
        seekProgress.setBuffer(buffering);
    }

    /**
     * Swaps the drawable selector together with the enabled flag so the disabled state has its own
     * artwork.
     */
    private void setPlayPauseEnabled(boolean enabled) {
        ivPlayOrPause.setEnabled(enabled);
        if (enabled) {
            ivPlayOrPause
                    .setImageResource(R.drawable.selector_playing_bottom_play);
        } else {
            ivPlayOrPause
                    .setImageResource(R.drawable.selector_playing_bottom_play_unclickable);
        }
    }

    private void setUnlikeEnabled(boolean enabled) {
        ivUnlike.setEnabled(enabled);
        if (enabled) {
            ivUnlike.setImageResource(R.drawable.selector_playing_bottom_unlike);
        } else {
            ivUnlike.setImageResource(R.drawable.selector_playing_bottom_unlike_unclickable);
        }
    }

    private void setLikeEnabled(boolean enabled) {
        ivLike.setEnabled(enabled);
        if (enabled) {
            ivLike.setImageResource(R.drawable.selector_playing_bottom_like);
        } else {
            ivLike.setImageResource(
                    R.drawable.selector_playing_bottom_like_unclickable);
        }
    }

    /**
     * These controls only toggle the enabled flag and keep their drawables.
     */
    private void setNextEnabled(boolean enabled) {
        ivPlayNext.setEnabled(enabled);
    }

    private void setAddListEnabled(boolean enabled) {
        ivAddList.setEnabled(enabled);
    }

    private void setAllScreenEnabled(boolean enabled) {
        ivAllScreen.setEnabled(enabled);
    }

    private void setPowerByEnabled(boolean enabled) {
        ivPowerBy.setEnabled(enabled);
    }

    private void setMoreMenuEnabled(boolean enabled) {
        ivMoreMenu.setEnabled(enabled);
    }

    private void initViews() {
        windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen size comes from the default display. Only the width is used here and in
        // applyLayoutDimens.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        defaultBgColor = activity.getResources().getColor(
                R.color.playing_music_container_max_default_bg);
        currentBgColor = defaultBgColor;
        int marginRight = activity.getResources().getDimensionPixelOffset(
                R.dimen.playing_container_play_pause_margin_right);
        // Places play/pause at the screen width minus its right margin. For example, 1080 - 48
        // puts its left edge at 1032. This is set before the resizer is created, so the start
        // state captured later includes it.
        int finalLeft = screenWidth - marginRight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vpPlayPause.getLayoutParams();
        layoutParams.leftMargin = finalLeft;
        vpPlayPause.setLayoutParams(layoutParams);
        vpTextLayout = new ViewResizer(vpText);
        vpCenterLayout = new ViewResizer(vpPlayingCenter);
        playPauseLayout = new ViewResizer(vpPlayPause);
        seekProgress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the drag ends, using the same whole units that
                        // setProgress writes, and records the seek in PlayerPrefs.
                        playService.seekTo(seekBar.getProgress());
                        PlayerPrefs.setSeeked(true);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }
                });
        // Runs last because it needs defaultBgColor, and possibly currentBgColor, already set.
        refreshVideoInfo();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        ivMoreMenu.setOnClickListener(this);
        viewPower.setOnClickListener(this);
        ivShowList.setOnClickListener(this);
        ivPlayMode.setOnClickListener(this);
        ivPlayOrPause.setOnClickListener(this);
        ivPlayNext.setOnClickListener(this);
        ivUnlike.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        flRoot.setOnClickListener(this);
        vpHeader.setOnClickListener(this);

        ivAddList.setOnClickListener(this);
        ivAllScreen.setOnClickListener(this);
        ivPowerBy.setOnClickListener(this);
        ivBottomPower.setOnClickListener(this);
        // Wires the swipe callbacks: onUpdate feeds y into onDragChanged, onOpen snaps to rate 1
        // and onClose resets to rate 0.
        mPlayingSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        mPlayingSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                Logger.info("PlayingSwipeHelper onStartOpen:");
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int x, int y) {
                onDragChanged(y);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                Logger.info("PlayingSwipeHelper onOpen:");
                animateToFullOpen();
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                Logger.info("PlayingSwipeHelper onStartClose:");
            }

            @Override
            public void onClose(SwipeLayout layout) {
                Logger.info("PlayingSwipeHelper onClose:");
                resetLayoutState();
            }
        });
    }

    /**
     * Runs once after the first layout. Sizes are measured before any drag math, start states are
     * captured before the final states are set, and the initial open comes last so it animates
     * from measured values.
     */
    private void initLayoutMetrics() {
        measureDragDistance();
        measureHeader();
        vpTextLayout.captureInitialState();
        vpCenterLayout.captureInitialState();
        playPauseLayout.captureInitialState();
        setupQualityView(tvQuality);
        applyLayoutDimens();
        openSwipeLayout();
    }

    /**
     * Reads the end geometry from dimension resources. The play/pause left margin is computed the
     * same way as in initViews, from screenWidth minus a right margin.
     */
    private void applyLayoutDimens() {
        final int finalWidth = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_music_text_final_width);
        final int finalHeight = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_music_text_final_height);
        final int finalTextLeftMargin = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_music_text_final_margin_left);
        final int finalTextTopMargin = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_music_text_final_margin_top);

        final int finalVideoViewSize = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_center_final_size);
        final int finalCenterLeftMargin = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_center_final_margin_left);
        final int finalCenterTopMargin = activity.getResources()
                .getDimensionPixelOffset(R.dimen.playing_container_center_final_margin_top);
        final int finalPlayPauseWidth = activity.getResources()
                .getDimensionPixelOffset(R.dimen.fl_playing_play_pause_final_view_size);
        final int finalPlayPauseLeftMargin = screenWidth - activity.getResources()
                .getDimensionPixelOffset(R.dimen.fl_playing_play_pause_final_view_margin_right);
        final int finalPlayPauseTopMargin = activity.getResources()
                .getDimensionPixelOffset(R.dimen.fl_playing_play_pause_final_view_margin_top);

        vpTextLayout.setFinalState(finalWidth, finalHeight, finalTextLeftMargin, finalTextTopMargin);
        vpCenterLayout.setFinalState(finalVideoViewSize, finalVideoViewSize, finalCenterLeftMargin,
                finalCenterTopMargin);
        playPauseLayout.setFinalState(finalPlayPauseWidth, finalPlayPauseWidth,
                finalPlayPauseLeftMargin, finalPlayPauseTopMargin);
    }

    private void measureHeader() {
        headerHeight = viewHeaderBar.getMeasuredHeight();
    }

    private void measureDragDistance() {
        maxDragDistance = mPlayingSwipeLayout.getDragDistance();
        Logger.info("Current Max DragDistance=" + maxDragDistance);
    }

    /**
     * Checks, in order, the instance flag, the root's visibility and the stored preference. The
     * preference is written before the delayed launch, so the guide cannot be queued twice. When
     * the root is hidden nothing is recorded, and a later call can still show it.
     */
    private void maybeShowTopGuide() {
        if (!topGuideShown) {
            if (rootView.getVisibility() == View.VISIBLE) {
                boolean shown = AppPrefs.getHaveShowTopPowerGuide(false);
                if (!shown) {
                    AppPrefs.setHaveShowTopPowerGuide(true);
                    topGuideShown = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openTopGuide();
                        }
                    }, 1000L);
                }
            }
        }
    }

    /**
     * The guide screen receives its type through the GUIDE_TYPE extra: the top guide here, the
     * bottom guide below.
     */
    private void openTopGuide() {
        Intent intent = new Intent(activity,
                UserGuideActivity.class);
        intent.putExtra(UserGuideActivity.GUIDE_TYPE,
                "USER_GUIDE_01_TOP");
        activity.startActivity(intent);
    }

    private void openBottomGuide() {
        Intent intent = new Intent(activity,
                UserGuideActivity.class);
        intent.putExtra(UserGuideActivity.GUIDE_TYPE,
                "USER_GUIDE_02_BOTTOM");
        activity.startActivity(intent);
    }

    /**
     * Follows the same order of checks and the same one-second delay as maybeShowTopGuide, using
     * the bottom-guide preference.
     */
    private void maybeShowBottomGuide() {
        if (!bottomGuideShown) {
            if (rootView.getVisibility() == View.VISIBLE) {
                boolean shown = AppPrefs
                        .getHaveShowBottomPowerGuide(false);
                if (!shown) {
                    AppPrefs.setHaveShowBottomPowerGuide(true);
                    bottomGuideShown = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openBottomGuide();
                        }
                    }, 1000L);
                }
            }
        }
    }

    /**
     * Called from updateVideoLocation with the video container's left and top on screen and the
     * current rate, from 0 to 1.
     */
    public interface VideoPositionListener {
        public void onPositionChanged(int left, int top, float rate);
    }
}
