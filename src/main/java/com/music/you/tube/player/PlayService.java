/*
 * Android service that owns one YoutubePlayerView and the play queue (videoList), picks tracks by
 * index according to the play mode read from AppPrefs on each skip, and records each started video
 * in the database. Player callbacks arrive through PlayerEventHandler, which copies state,
 * playback time and buffer value into fields and reposts them as EventBus events. Shuffle keeps
 * shuffleOrder, a list of videoList indices, and shufflePosition, the slot of the current track;
 * addToShuffleOrder must run before videoList grows because it takes the current size as the first
 * new index. The static currentVideo and currentPlaylist are read by other code through static
 * getters. onCreate sets up system services, EventBus, the player view and receivers, and
 * onDestroy releases them; onStartCommand turns intent actions into transport commands.
 */
package com.music.you.tube.player;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.YTApplication;
import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.activity.BaseActivity;
import com.music.you.tube.activity.LockScreenActivity;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.callback.PlayServiceEvent;
import com.music.you.tube.callback.event.PlaylistSetter;
import com.music.you.tube.event.playmode.PlayModeChangedEvent;
import com.music.you.tube.callback.stub.LockScreenUpdateEvent;
import com.music.you.tube.event.player.PlayerBufferingEvent;
import com.music.you.tube.event.player.PlayerCuedEvent;
import com.music.you.tube.callback.view.DoubleHolder;
import com.music.you.tube.event.player.PlayerCompleteEvent;
import com.music.you.tube.event.player.PlayerPausedEvent;
import com.music.you.tube.event.player.PlayerReadyEvent;
import com.music.you.tube.event.player.PlayerPlayingEvent;
import com.music.you.tube.event.player.PlayerStoppedEvent;
import com.music.you.tube.callback.view.StringPair;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.floatview.FloatWindowListener;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.receiver.HeadsetPlugReceiver;
import com.music.you.tube.receiver.RemoteControlReceiver;
import com.music.you.tube.receiver.ScreenStatusReceiver;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.PlayerStateQueue;
import com.music.you.tube.util.QualityUtils;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Bound clients get the instance itself through PlayServiceBinder and call its public methods
 * directly.
 */
public class PlayService extends Service {

    public static YouTubeVideo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Set only by playVideoAt after the load request is sent, and cleared in onDestroy;
     * changeQuality and the player callbacks read it.
     */
    private static YouTubeVideo currentVideo;

    public static YouTubePlaylist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Only changed through setCurrentPlaylist; it is never used to fill videoList here.
     */
    private static YouTubePlaylist currentPlaylist;
    /**
     * Static, so the value survives between service instances; the instance getter isInForeground
     * reads it.
     */
    private static boolean isInForeground = false;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which for a service
     * is the main thread; onPlayerReady posts play() through it.
     */
    private Handler handler = new Handler();
    private YoutubePlayerView playerView;
    /**
     * Holds the last value passed to onBufferChanged and is reset to 0 by loadVideo; getDuration
     * returns it.
     */
    private double duration = 0;
    /**
     * Stays UNLAUNCHER until the first onStateChanged callback.
     */
    private YoutubePlayerView.STATE playerState = YoutubePlayerView.STATE.UNLAUNCHER;
    private List<YouTubeVideo> videoList = new ArrayList<>();
    /**
     * -1 means no track chosen yet; playVideoAt sets it only after wrapping the index into range.
     */
    private int currentIndex = -1;
    private IntentFilter headsetFilter = new IntentFilter(
            AudioManager.ACTION_HEADSET_PLUG);
    private HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver();
    private ComponentName mediaButtonReceiver;
    private AudioManager audioManager;
    private Random random = new Random(
            System.currentTimeMillis());
    private BroadcastReceiver screenReceiver;

    /**
     * Posting PlaylistSetter lets subscribers react; the queue itself is not touched.
     */
    public static void setCurrentPlaylist(YouTubePlaylist youTubePlaylist) {
        currentPlaylist = youTubePlaylist;
        EventBus.getDefault().post(new PlaylistSetter(currentPlaylist));
    }

    public static void setInForeground(boolean inForeground) {
        isInForeground = inForeground;
    }

    /**
     * True from each loadVideo until the first PLAYING state, so the start-of-play analytics are
     * sent once per video and not again after a pause and resume.
     */
    private boolean firstPlay = true;
    private PowerManager powerManager;
    /**
     * Last position from onTimeChanged, reset to 0 on state NONE; changeQuality reloads the video
     * at this position.
     */
    private double playbackTime;
    private ConnectivityManager connectivityManager;

    private ActivityManager activityManager;


    /**
     * Resets duration and firstPlay so the first PLAYING state of the new video is logged once.
     * In the states listed the player already holds a video, so loadVideoAt from second 0 plus
     * play is used; otherwise the plain loadVideo path is used.
     */
    private void loadVideo(String videoId) {
        duration = 0;
        firstPlay = true;
        if (playerView != null) {
            // Clearing the queue here means the state sequence serialized on the first PLAYING
            // covers only this video.
            PlayerStateQueue.clear();
            if (
                    playerView.getPlayerState() == YoutubePlayerView.STATE.PLAYING ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.CUED ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.PAUSED ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.BUFFERING ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.ENDED) {
                Logger.error(playerView.getPlayerState() + " onloadVideo");
                playerView.loadVideoAt(videoId, 0);
                playerView.play();//auto play here
            } else {
                playerView.loadVideo(videoId);
            }
        }
    }

    private void registerScreenReceiver() {
        // Kept in a field so unregisterScreenReceiver can remove the same instance.
        screenReceiver = new ScreenStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        // Guards against onDestroy running when registration never happened.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    private void initPlayerView() {
        playerView = new YoutubePlayerView(this);
        // The handler is given the new view, so its callbacks act on this instance and not on the
        // service field.
        playerView.initialize(new PlayerEventHandler(playerView), chromeClient);
    }

    private void showLockScreenIfEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the lock screen shows unless the user has switched it off.
        boolean enable = prefs.getBoolean(getResources().getString(R.string.preference_key_is_enable_lock_screen), true);
        if (!enable) {
            Logger.info("Current user set Lock Screen disable");
        } else {
            showLockScreen();
        }
    }

    /**
     * Wakes the screen with a wake lock, let go at once so the screen then times out as usual,
     * before showing the lock screen. If the lock screen
     * activity is already open it is only told to refresh, so no second instance starts.
     */
    private void showLockScreen() {
        // FULL_WAKE_LOCK is deprecated, hence the suppression; ACQUIRE_CAUSES_WAKEUP is what turns
        // the screen on.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.FULL_WAKE_LOCK, "LockScreenPower");
        wakeLock.acquire();
        wakeLock.release();

        if (LockScreenActivity.isActive()) {
            Logger.info("Lock is activity");
            EventBus.getDefault().post(new LockScreenUpdateEvent());
        } else {
            Logger.info("Lock is not activity");
            Intent intent = new Intent(this, LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls reuse one
            // PendingIntent instead of creating a new one each time.
            PendingIntent pi = PendingIntent.getActivity(this, 105,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A failed send is only logged, so no lock screen appears and playback goes on.
            try {
                pi.send();
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
            }
        }
    }

    /**
     * The custom view handlers are left empty, so full-screen requests from the web player are
     * ignored.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated lazily on the first request and then reused; the null parent is used since
            // there is no container view in a service.
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(PlayService.this);
                loadingView = inflater.inflate(
                        R.layout.video_layout_loading, null);
            }
            return loadingView;
        }

    };
    private View loadingView;

    // True when only mobile data is connected and the user has not yet allowed its use
    private boolean shouldAskForMobileData() {
        // Wi-Fi is not checked; only the mobile network's connected flag and the stored permission
        // decide.
        boolean ask = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so with mobile data connected the dialog appears until the user
        // agrees once.
        boolean useMobileData = prefs.getBoolean(getResources().getString(R.string.preference_key_is_use_mobile_data), false);
        if (!useMobileData) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected()) {
                ask = true;
            }
        }
        return ask;
    }

    /**
     * Returns the index started, or -1 when the list is empty or the mobile-data dialog is shown
     * instead; the data check is skipped when no activity is current, as the dialog needs one.
     */
    public int playVideoAt(int index) {
        Logger.error(index + "");
        if (!shouldAskForMobileData() || YTApplication.getInstance().getCurrentActivity() == null) {
            if (!getVideoList().isEmpty()) {
                // Out-of-range values wrap one way only: any negative index gives the last item
                // and any index at or past the end gives 0; with 5 videos, -1 plays index 4 and 7
                // plays index 0.
                if (index < 0) {
                    index = getVideoList().size() - 1;
                } else if (index >= getVideoList().size()) {
                    index = 0;
                }
                currentIndex = index;
                // Must follow the assignment of currentIndex so shuffle skips continue from the
                // track just chosen.
                updateShufflePosition();
                loadVideo(getVideoList().get(currentIndex).getId());
                //update database
                final YouTubeVideo video = getVideoList().get(currentIndex);
                // A stored video only gets its history time refreshed; an unknown one is inserted
                // with the time as a string of epoch milliseconds.
                YouTubeVideo entity = YoutubeVideoOperator.getInstance().loadById(video.getId());
                if (entity != null) {
                    entity.setHistoryTime("" + System.currentTimeMillis());
                    YoutubeVideoOperator.getInstance().update(entity);
                } else {
                    video.setHistoryTime("" + System.currentTimeMillis());
                    YoutubeVideoOperator.getInstance().insert(video);
                }

                // Remembers the id of the video just started.
                AppPrefs.setMusicId(video.getId());


                currentVideo = video;
                // Subscribers are told only after the database and currentVideo are updated, so
                // they read the new state.
                EventBus.getDefault().post(new PlayVideoEvent(video));

                return currentIndex;
            }
            return -1;
        } else {
            // Confirming only stores the permission with a synchronous commit; the requested video
            // is not started, so a later call has to play it.
            BaseActivity baseActivity = YTApplication.getInstance().getCurrentActivity();
            new MaterialDialog.Builder(baseActivity)
                    .title(R.string.simple_dialog_title_text)
                    .content(R.string.simple_dialog_msg_text)
                    .positiveText(R.string.simple_dialog_confirm_text)
                    .negativeText(R.string.simple_dialog_cancel_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            PreferenceManager.getDefaultSharedPreferences(PlayService.this)
                                    .edit()
                                    .putBoolean(getResources().getString(R.string.preference_key_is_use_mobile_data), true)
                                    .commit();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            Logger.info("User onNegative on use mobile data.");
                        }
                    })
                    .show();
            return -1;
        }

    }

    /**
     * Does nothing until initPlayerView has created the view.
     */
    public void seekTo(double second) {
        if (playerView != null) {
            playerView.seekTo(second);
        }
    }

    public void changeQuality(String quality) {
        if (playerView != null) {
            // Quality is set first so the reload below picks it up.
            playerView.setPlaybackQuality(quality);
            // Only states that hold a loaded video are reloaded; the reload resumes at
            // playbackTime, so a switch at 83.5 seconds continues from 83.5.
            if (
                    playerView.getPlayerState() == YoutubePlayerView.STATE.PLAYING ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.CUED ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.PAUSED ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.BUFFERING ||
                            playerView.getPlayerState() == YoutubePlayerView.STATE.ENDED) {
                Logger.error(playerView.getPlayerState() + " onloadVideo");
                playerView.clearVideo();
                //reload and set video to this time
                playerView.loadVideoAt(getCurrentVideo().getId(), playbackTime);
                play();
            }
        }
    }

    public void addVideos(List<YouTubeVideo> videoItems) {
        // Must run before addAll because addToShuffleOrder takes videoList.size() as the first new
        // index; with 3 videos, adding 2 gives shuffle indices 3 and 4.
        addToShuffleOrder(videoItems);
        videoList.addAll(videoItems);
    }

    /**
     * New items are appended, as the shuffle indices picked for them assume; index counts from the
     * first new item.
     */
    public void addVideosAndPlay(List<YouTubeVideo> videoItems, int index) {
        addToShuffleOrder(videoItems);
        videoList.addAll(videoItems);
        // With 3 videos, adding 2 with index 1 gives 5 - 2 + 1 = 4, the second new item.
        playVideoAt(videoList.size() - videoItems.size() + index);
    }

    public double getPlaybackTime() {
        return playbackTime;
    }


    /**
     * Removes the not-yet-played entries from shuffleOrder and appends them with the new indices
     * in a fresh random order, so played entries keep their slots.
     */
    public void addToShuffleOrder(List<YouTubeVideo> videoItems) {
        shuffleOrder.addAll(pickShuffleIndices(videoList.size(), videoItems.size()));
        Logger.error(shuffleOrder.toString() + " " + shuffleOrder.size());
    }

    // Returns the new indices together with the not yet played rest of the shuffle order, reshuffled
    private List<Integer> pickShuffleIndices(int playlistIndex, int numberOfIndices) {
        // Trace: order [2,0,1], position 0, 3 videos, 2 added; picked is [3,4] plus slots 1 and 2,
        // so [3,4,0,1]; the order shrinks to [2]; after shuffling it might end as [2,4,0,3,1].
        List<Integer> pickedIndices = new ArrayList<>();
        for (int i = 0; i < numberOfIndices; i++) {
            pickedIndices.add(i + playlistIndex);
        }
        for (int i = shufflePosition + 1; i < videoList.size(); i++) {
            // The bound check stops reads past the order's end when videoList has more items than
            // shuffleOrder.
            if (i < shuffleOrder.size()) {
                pickedIndices.add(shuffleOrder.get(i));
            }
        }
        // removeAll removes by value, so each moved index leaves its old slot before being
        // appended again.
        shuffleOrder.removeAll(pickedIndices);
        Collections.shuffle(pickedIndices, new Random(System.currentTimeMillis()));
        return pickedIndices;
    }

    /**
     * A permutation of videoList indices once addToShuffleOrder has run for every addition;
     * shufflePosition is the slot of the current track.
     */
    private List<Integer> shuffleOrder = new ArrayList<>();
    private int shufflePosition = 0;

    public void replaceVideosAndPlay(List<YouTubeVideo> videoItems, int index) {
        // Both lists and the position are reset before addToShuffleOrder, so a new queue of 4
        // videos gets a shuffle of 0 to 3 only.
        videoList.clear();
        shuffleOrder.clear();
        shufflePosition = 0;
        addToShuffleOrder(videoItems);
        videoList.addAll(0, videoItems);
        // index refers to the new list and is wrapped by playVideoAt when out of range.
        playVideoAt(index);
    }

    public boolean isPlaying() {
        // BUFFERING, NONE and UNSTARTED also count, so this is true while a video is still
        // loading; PAUSED, CUED, ENDED and STOPED give false.
        return getPlayerState() == YoutubePlayerView.STATE.PLAYING || getPlayerState() == YoutubePlayerView.STATE.BUFFERING
                || getPlayerState() == YoutubePlayerView.STATE.NONE
                || getPlayerState() == YoutubePlayerView.STATE.UNSTARTED
                ;
    }

    public class PlayServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * play, pause and stop do nothing until initPlayerView has created the view.
     */
    public void play() {
        if (playerView != null) {
            playerView.play();
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void stop() {
        if (playerView != null) {
            playerView.stop();
        }
    }


    public double getDuration() {
        return duration;
    }

    public YoutubePlayerView.STATE getPlayerState() {
        return playerState;
    }

    public YoutubePlayerView getPlayerView() {
        return playerView;
    }

    public boolean isInForeground() {
        return isInForeground;
    }

    /**
     * Cycles the play mode: loop, single repeat, shuffle.
     */
    public void togglePlayMode() {
        // The mode is read from AppPrefs, saved back and announced, and playNext and playPrevious
        // read it on every call, so a change applies at the next skip.
        PlayModeEnum playModeEnum = PlayModeEnum.fromCode(AppPrefs.getPlayMode());
        switch (playModeEnum) {
            case LOOP:
                playModeEnum = PlayModeEnum.ONE;
                UserBehaviorLogger.getInstance().logEventWithAction
                        ("LJ_PLAYER_SETORDER", "SINGLE_REPEAT");
                break;
            case SHUFFLE:
                playModeEnum = PlayModeEnum.LOOP;
                UserBehaviorLogger.getInstance().logEventWithAction
                        ("LJ_PLAYER_SETORDER", "REPEAT");
                break;
            case ONE:
                playModeEnum = PlayModeEnum.SHUFFLE;
                UserBehaviorLogger.getInstance().logEventWithAction
                        ("LJ_PLAYER_SETORDER", "SHUFFLE");
                break;
            // ONECE is outside the cycle; toggling from it goes to LOOP, and the cycle never
            // returns to it.
            case ONECE:
                playModeEnum = PlayModeEnum.LOOP;
                UserBehaviorLogger.getInstance().logEventWithAction
                        ("LJ_PLAYER_SETORDER", "REPEAT");
                break;
        }
        AppPrefs.setPlayMode(playModeEnum.getCode());
        EventBus.getDefault().post(new PlayModeChangedEvent());
    }

    public int playNext() {
        // Returns the index started, or -1 when nothing was played, except in ONECE.
        int nextIndex = currentIndex + 1;
        PlayModeEnum playModeEnum = PlayModeEnum.fromCode(AppPrefs.getPlayMode());
        switch (playModeEnum) {
            case LOOP:
                // playVideoAt wraps past the end to index 0.
                nextIndex = playVideoAt(currentIndex + 1);
                break;
            case SHUFFLE:
                // Past the end of the shuffle order it wraps to the first entry; with an empty
                // shuffle order nothing is played.
                if (shuffleOrder.isEmpty()) {
                    nextIndex = -1;
                    break;
                }
                if (shufflePosition + 1 >= shuffleOrder.size()) {
                    // With order [2,4,0,3,1] at position 4, the next track is the entry at slot 0,
                    // index 2; playVideoAt then moves shufflePosition to that entry.
                    currentIndex = shuffleOrder.get(0);
                } else {
                    currentIndex = shuffleOrder.get(shufflePosition + 1);
                }
                nextIndex = playVideoAt(currentIndex);
                break;
            case ONE:
                // Replays the current index; when it is still -1, playVideoAt wraps it to the last
                // item.
                nextIndex = playVideoAt(currentIndex);
                break;
            case ONECE:
                // Stops at the end: on the last item nothing is played, and 1 is returned whether
                // or not a video started.
                if (currentIndex < videoList.size() - 1) {
                    playVideoAt(currentIndex + 1);
                }
                nextIndex = 1;
                break;
        }
        return nextIndex;
    }

    public int playPrevious() {
        // The starting value of 1 stays the result in ONECE mode.
        int previousIndex = 1;
        PlayModeEnum playModeEnum = PlayModeEnum.fromCode(AppPrefs.getPlayMode());
        switch (playModeEnum) {
            case LOOP:
                // From index 0 this wraps to the last item.
                previousIndex = playVideoAt(currentIndex - 1);
                break;
            case SHUFFLE:
                if (shuffleOrder.isEmpty()) {
                    previousIndex = -1;
                    break;
                }
                // At slot 0 the previous track is the last entry of the shuffle order.
                if (shufflePosition - 1 <= -1) {
                    currentIndex = shuffleOrder.get(shuffleOrder.size() - 1);
                } else {
                    currentIndex = shuffleOrder.get(shufflePosition - 1);
                }
                previousIndex = playVideoAt(currentIndex);
                break;
            case ONE:
                previousIndex = playVideoAt(currentIndex);
                break;
            case ONECE:
                // At index 0 nothing is played.
                if (currentIndex >= 1) {
                    playVideoAt(currentIndex - 1);
                }
                break;
        }
        return previousIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one returns this service.
        return new PlayServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // System services are fetched first because shouldAskForMobileData and showLockScreen use
        // them later.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // EventBus registration fails for a class with no @Subscribe method, which is why
        // onEventMainThread is present.
        EventBus.getDefault().register(this);
        initPlayerView();
        registerReceiver(headsetReceiver, headsetFilter);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
        // Media buttons are routed to RemoteControlReceiver through the AudioManager registration
        // API.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes every registration made in onCreate; currentVideo is cleared so static readers
        // see no video once the service ends.
        unregisterScreenReceiver();
        unregisterReceiver(headsetReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        currentVideo = null;
        EventBus.getDefault().unregister(this);
        if (playerView != null) {
            playerView.destroy();
        }
    }

    @Subscribe
    public void onEventMainThread(PlayServiceEvent event) {
        // Only logs; it exists so the service has a subscriber method for EventBus.
        Log.d("EVENT", "EVENT");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing action is ignored.
        if (intent != null && intent.getAction() != null)
            switch (intent.getAction()) {
                // Headset events only pause while playing; other states are left alone.
                case "podcast.music.ACTION_MEDIA_HEADSET":
                    if (getPlayerState() == YoutubePlayerView.STATE.PLAYING)
                        pause();
                    break;
                case "podcast.music.ACTION_MEDIA_NEXT":
                    playNext();
                    break;
                case "podcast.music.ACTION_MEDIA_PREVIOUS":
                    playPrevious();
                    break;
                case "podcast.music.ACTION_MEDIA_PLAY_PAUSE":
                    // PLAYING pauses, PAUSED plays, ENDED pauses, and BUFFERING, CUED, NONE and
                    // UNSTARTED stop; other states do nothing.
                    if (getPlayerState() == YoutubePlayerView.STATE.PLAYING)
                        pause();
                    else if (getPlayerState() == YoutubePlayerView.STATE.PAUSED)
                        play();
                    else if (getPlayerState() == YoutubePlayerView.STATE.BUFFERING)
                        stop();
                    else if (getPlayerState() == YoutubePlayerView.STATE.CUED)
                        stop();
                    else if (getPlayerState() == YoutubePlayerView.STATE.ENDED)
                        pause();
                    else if (getPlayerState() == YoutubePlayerView.STATE.NONE)
                        stop();
                    else if (getPlayerState() == YoutubePlayerView.STATE.UNSTARTED)
                        stop();
                    break;
                case "android.media.ACTION_MEDIA_STOP":
                    // PLAYING, BUFFERING and ENDED pause, PAUSED is left unchanged, and CUED, NONE
                    // and UNSTARTED stop.
                    if (getPlayerState() == YoutubePlayerView.STATE.PLAYING)
                        pause();
                    else if (getPlayerState() == YoutubePlayerView.STATE.PAUSED) {
                    } else if (getPlayerState() == YoutubePlayerView.STATE.BUFFERING)
                        pause();
                    else if (getPlayerState() == YoutubePlayerView.STATE.CUED)
                        stop();
                    else if (getPlayerState() == YoutubePlayerView.STATE.ENDED)
                        pause();
                    else if (getPlayerState() == YoutubePlayerView.STATE.NONE)
                        stop();
                    else if (getPlayerState() == YoutubePlayerView.STATE.UNSTARTED)
                        stop();
                    break;
                case
                        "podcast.music.ACTION_START_LOCK_SCREEN":
                    Logger.info("CurrentState:" + getPlayerState() + " ;isWindowShowing "
                            + FloatViewManager.isShowing
                            ());
                    // The lock screen opens only while isPlaying is true and the float window is
                    // showing.
                    if (isPlaying() && FloatViewManager
                            .isShowing
                                    (

                                    ))
                        showLockScreenIfEnabled
                                ();
                    break;
            }
        // START_NOT_STICKY stops the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    public List<YouTubeVideo> getVideoList() {
        // The live list is returned, so changes made through it bypass shuffleOrder.
        return videoList;
    }

    // Moves the shuffle position to the entry of the current index
    void updateShufflePosition() {
        // The first match wins; if currentIndex is not in the order, shufflePosition keeps its old
        // value.
        for (int i = 0; i < shuffleOrder.size(); i++) {
            if (currentIndex == shuffleOrder.get(i)) {
                shufflePosition = i;
                break;
            }
        }
    }

    private class PlayerEventHandler implements YoutubePlayerView.PlayerCallback {
        /**
         * Set once from initPlayerView and used by onStateChanged and onPlayerReady instead of the
         * service field.
         */
        private YoutubePlayerView playerView;

        PlayerEventHandler(YoutubePlayerView playerView) {
            this.playerView = playerView;
        }

        @Override
        public void onPlayerReady() {
            EventBus.getDefault().post(new PlayerReadyEvent());
            // play() is posted to the main-thread handler so it runs after this callback returns.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    playerView.play();
                }
            });
        }

        @Override
        public void onTimeChanged(double seconds) {
            // DoubleHolder carries the position in seconds to subscribers.
            playbackTime = seconds;
            EventBus.getDefault().post(new DoubleHolder(seconds));
        }

        @Override
        public void onStateChanged(YoutubePlayerView.STATE state) {
            // The state is stored before the null check, so getPlayerState is current even when
            // nothing else runs.
            playerState = state;
            if (playerView != null) {
                // States pile up here from the last loadVideo clear until the first PLAYING, where
                // the sequence is sent with LJ_PLAYER_ADS.
                PlayerStateQueue.enqueue(state);
                if (
                        state == YoutubePlayerView.STATE.PLAYING) {
                    if (firstPlay) {
                        UserBehaviorLogger.getInstance().logEventWithAction
                                ("LJ_PLAYER_ADS",
                                        PlayerStateQueue.serialize());
                        YouTubeVideo youTubeVideo = PlayService.getCurrentVideo();
                        // The source page picks the analytics label: DISCOVERY_PLAYLIST gives
                        // DISCOVERY_PL, MM_PLAYLIST gives MM_PL, FAVORITE gives MM_FAVORITE,
                        // PLAYING_LIST gives PLAYER, and the other listed pages keep their own
                        // name; DISCOVERY_PLAYLIST_SEE_MORE and unlisted pages log nothing.
                        if (!TextUtils.isEmpty(youTubeVideo
                                .getSourcePage
                                        ())) {
                            Logger.error("LJ_ " + youTubeVideo.getSourcePage
                                    ());
                            if (

                                    youTubeVideo.getSourcePage
                                            ().equals
                                            ("DISCOVERY_PLAYLIST")) {
                                UserBehaviorLogger.getInstance().logEventWithAction(
                                        "LJ_PLAYER_SUCCESS", "DISCOVERY_PL"
                                );
                            } else if (!youTubeVideo.getSourcePage
                                    ().equals
                                            ("DISCOVERY_PLAYLIST_SEE_MORE")) {
                                if (youTubeVideo.getSourcePage
                                        ().equals
                                        ("RADIO")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction
                                            ("LJ_PLAYER_SUCCESS",
                                                    "RADIO");
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("MM_HISTORY")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "MM_HISTORY"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("MM_PLAYLIST")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction
                                            ("LJ_PLAYER_SUCCESS",
                                                    "MM_PL");
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("HISTORY_LIST")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "HISTORY_LIST"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("FAVORITE")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "MM_FAVORITE"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("SEARCH")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "SEARCH"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("ARTIST_TOPTRACKS")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "ARTIST_TOPTRACKS"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("ARTIST_POPULAR_VIDEOS"))

                                {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "ARTIST_POPULAR_VIDEOS"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("ARTIST_ALBUMS")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "ARTIST_ALBUMS"
                                    );
                                } else if (
                                        youTubeVideo.getSourcePage
                                                ().equals
                                                ("PLAYING_LIST")) {
                                    UserBehaviorLogger.getInstance().logEventWithAction(
                                            "LJ_PLAYER_SUCCESS",
                                            "PLAYER"
                                    );
                                }
                            }
                        }
                    }
                    // Cleared after the first PLAYING of a video, so later pause and resume cycles
                    // skip the analytics.
                    firstPlay = false;
                    EventBus.getDefault().post(new PlayerPlayingEvent());
                } else if (state == YoutubePlayerView
                        .STATE
                        .PAUSED) {
                    EventBus.getDefault().post(new PlayerPausedEvent());
                } else if (state == YoutubePlayerView
                        .STATE.ENDED) {
                    EventBus.getDefault().post(new PlayerCompleteEvent());
                } else if (state == YoutubePlayerView
                        .STATE.BUFFERING) {
                    EventBus.getDefault().post(new PlayerBufferingEvent());
                } else if (state == YoutubePlayerView
                        .STATE.STOPED) {
                    EventBus.getDefault().post(new PlayerStoppedEvent());
                } else if (state == YoutubePlayerView
                        .STATE.NONE) {
                    // Forgetting the qualities and position means a changeQuality after this
                    // resumes from 0.
                    QualityUtils.setQualities(null);
                    playbackTime = 0;
                } else if (state == YoutubePlayerView
                        .STATE.CUED) {
                    EventBus.getDefault().post(new PlayerCuedEvent());
                } else if (state == YoutubePlayerView
                        .STATE.UNSTARTED) {
                }
            }
        }

        @Override
        public void onLoadStart(String videoId) {
        }

        @Override
        public void onBufferChanged(double seconds) {
            // This buffer value is what getDuration reports.
            duration = seconds;
        }

        @Override
        public void onCurrentVideoChanged(String videoId) {
        }

        @Override
        public void onPlaybackError(String error) {
            // Pairs the error text with the current video id for subscribers.
            EventBus.getDefault().post(new StringPair(error,
                    PlayService.getCurrentVideo().getId()));
            Logger.error(error);
        }

        @Override
        public void onDataChanged(String data) {
        }

        @Override
        public void onLog(String message) {
            Logger.error(message);
        }

        @Override
        public void onPlaybackQualityChanged(String quality) {
            Logger.error("setPlaybackQuality " + quality);
        }

        @Override
        public void onPlaybackQualityRead(String quality) {
            Logger.error("getPlaybackQuality " + quality);
        }

        @Override
        public void onQualityLevelsAvailable(String qualities) {
            Logger.error("getAvailableQualityLevels " + qualities);
            // The comma-separated list is split as is; "a,b" becomes the two entries a and b.
            QualityUtils.setQualities(qualities.split(","));
        }
    }

    /**
     * Handed to the float window; a tap opens MainActivity and close also stops playback.
     */
    public FloatWindowListener floatViewCallback = new FloatWindowListener() {

        @Override
        public void onSingleTap() {
            Intent intent = new Intent(PlayService.this,
                    MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent
                    .FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    PlayService.this,
                    requestCounter++, intent, 0);
            try {
                pendingIntent.send();
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
            }
        }

        @Override
        public void onClose() {
            // The window is closed before stop, so playback ends with no float view left.
            FloatViewManager.close(PlayService.this);
            Logger.error(getPlayerState() + " play service");
            stop();
        }
    };
    /**
     * Starts at 1 and grows by one per tap of the float window.
     */
    private int requestCounter = 1;
}
