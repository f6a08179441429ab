/*
 * Once the layout is set, BaseActivity has bound the views and run initData, so refresh can fill
 * the title and play button. After that, onCreate registers the unlock receiver and binds to
 * PlayService. refresh reads the current video from PlayService's static getter and the play state
 * from the bound service, and it runs on service connection, on resume and on each subscribed
 * event. The buttons never call the service directly: play/pause and next go to it as action
 * intents through startService. The static active flag spans onCreate to onDestroy, and the
 * floating video is moved into its lock-screen place on resume and back to the small window on
 * pause.
 */
package com.music.you.tube.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.callback.stub.LockScreenUpdateEvent;
import com.music.you.tube.callback.view.DoubleHolder;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.floatview.FloatingMode;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.receiver.UserPresentReceiver;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * The lock-screen and power-save player: a black screen shown over the keyguard with the playing
 * video's title, play/pause and next, and the floating video in its lock-screen place. It closes
 * when the user unlocks the device or taps close.
 */
public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it answers for whichever instance was created or destroyed last; isActive lets
     * other code check it without holding the activity.
     */
    private static boolean active = false;

    private TextView titleText;
    private ImageView playButton;
    /**
     * Stays null until the bound connection delivers the binder, and again after a disconnect;
     * refresh then shows the play button unselected.
     */
    private PlayService playService;

    public static boolean isActive() {
        return active;
    }

    /**
     * Unlocking the device finishes this screen, and the receiver is unregistered in onDestroy.
     */
    private UserPresentReceiver userPresentReceiver = new UserPresentReceiver() {
        @Override
        protected void onUserPresent(Context context, Intent intent) {
            finish();
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.PlayServiceBinder) service).getService();
            // The connection can arrive after onResume's refresh ran with a null service, so
            // refresh runs again once the play state can be read.
            refresh();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before the receiver and binding: setContentView runs initData, which sets
        // titleText and playButton, and refresh uses both.
        setContentView(R.layout.activity_lock_screen);
        registerReceiver(userPresentReceiver, UserPresentReceiver.createIntentFilter());
        // With flags 0 (no BIND_AUTO_CREATE) the binding does not create PlayService;
        // onServiceConnected fires only once the service exists.
        bindService(new Intent(this, PlayService.class), serviceConnection, 0);
    }

    @Override
    protected void initData() {
        titleText = (TextView) findViewById(R.id.tv_lock_screen_title);
        playButton = (ImageView) findViewById(R.id.iv_lock_screen_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_lock_screen_next).setOnClickListener(this);
        findViewById(R.id.iv_lock_screen_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatViewManager.switchMode(this, FloatingMode.LOCKSCREEN);
        // The title and state may have changed while this screen was in the background.
        refresh();
    }

    /**
     * Back to the small window; the app's own screen switches it again when it comes to front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FloatViewManager.switchMode(this, FloatingMode.SMALLWIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        unregisterReceiver(userPresentReceiver);
        unbindService(serviceConnection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lock_screen_play:
                sendToPlayService("podcast.music.ACTION_MEDIA_PLAY_PAUSE");
                // The button flips at once rather than waiting for the service; the next refresh
                // sets it again from the service's real state.
                playButton.setSelected(!playButton.isSelected());
                break;
            case R.id.iv_lock_screen_next:
                sendToPlayService("podcast.music.ACTION_MEDIA_NEXT");
                break;
            case R.id.iv_lock_screen_close:
                finish();
                break;
        }
    }

    /**
     * startService hands the action to PlayService's onStartCommand, so this works even while the
     * binding is not connected.
     */
    private void sendToPlayService(String action) {
        Intent intent = new Intent(this, PlayService.class);
        intent.setAction(action);
        startService(intent);
    }

    private void refresh() {
        YouTubeVideo video = PlayService.getCurrentVideo();
        // With no current video the title is blank rather than stale.
        titleText.setText(video != null ? video.getTitle() : "");
        playButton.setSelected(playService != null
                && playService.getPlayerState() == YoutubePlayerView.STATE.PLAYING);
    }

    @Subscribe
    public void onEventMainThread(LockScreenUpdateEvent event) {
        // Under @Subscribe's default thread mode this method runs on the poster's thread, so
        // refresh is posted to the handler created with the activity, which touches the views on
        // the activity's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * The position ticks while the video plays and stops when it pauses; each tick refreshes the
     * title and the play button.
     */
    @Subscribe
    public void onEventMainThread(DoubleHolder event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
