package com.music.you.tube.player;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.music.you.tube.AppHarness;
import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** The user's side of playing: the app on Wi-Fi, a list played, and the player page's part (its JavaScript calls). */
public final class Playing {
    private Playing() {
    }

    public static MainActivity launchOnWifi() throws Exception {
        // Network first, so the freshly started app launches already on Wi-Fi.
        AppHarness.onWifi();
        AppHarness.freshStart();
        return AppHarness.launchMain();
    }

    /**
     * Ids are prefix plus index: videos("pa", 4) gives pa0 to pa3, titled "Song pa0" and so on,
     * each PT4M5S long (4:05).
     */
    public static ArrayList<YouTubeVideo> videos(String prefix, int n) {
        ArrayList<YouTubeVideo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new YouTubeVideo(prefix + i, "Song " + prefix + i, null, "PT4M5S", "10"));
        }
        return list;
    }

    /** What a list row tap posts. */
    public static void playFromList(ArrayList<YouTubeVideo> videos, int position) {
        // Always the same playlist; tests assert its title "Test list" in the panel header.
        YouTubePlaylist playlist = new YouTubePlaylist();
        playlist.setId("PLtest");
        playlist.setTitle("Test list");
        // position indexes videos: 1 plays the second one.
        EventBus.getDefault().post(new PlaylistVideosPage(videos, position, playlist, PlaylistVideosPage.MODE_NORMAL));
        idle();
    }

    public static YoutubePlayerView view() {
        return AppHarness.playService.getPlayerView();
    }

    /** The object the player page calls back through (window.PlayerBridge). */
    public static YoutubePlayerView.PlayerBridge page() {
        // The shadow returns the object registered under BRIDGE_NAME; with none registered this is
        // null and the first call on it throws.
        ShadowWebView shadow = Shadows.shadowOf(view());
        return (YoutubePlayerView.PlayerBridge) shadow.getJavascriptInterface(YoutubePlayerView.BRIDGE_NAME);
    }

    public static String lastScript() {
        // Scripts reach the page as javascript: URLs, so the last loaded URL is the last script
        // sent.
        return Shadows.shadowOf(view()).getLastLoadedUrl();
    }

    /** The page reports ready, playing, the duration and a position. */
    public static void pageStartsPlaying(double duration, double position) {
        // Idled after ready so the work it posts runs before the state reports below.
        page().onPlayerReady();
        idle();
        // 1 is the IFrame API's playing state.
        page().onStateChanged(1);
        // The duration is passed through the buffer callback.
        page().onBufferChanged(duration);
        page().onTimeChanged(position);
        idle();
    }

    public static void idle() {
        // Three passes, so work posted by work that just ran also runs.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger on a window's root view at (x, y); the app runs on once it moves or lifts. */
    public static void touch(View window, int action, float x, float y, long downTime) {
        // The same downTime for down and up makes them one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        // Dispatch is done with the event, so it goes back to the pool.
        event.recycle();
        if (action != MotionEvent.ACTION_DOWN) {
            idle();
        }
    }

    /** A finger's tap on the middle of the view, delivered to its window. */
    public static void fingerTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a 50x40 view at (100, 200) is tapped at (125, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, x, y, down);
        touch(view.getRootView(), MotionEvent.ACTION_UP, x, y, down);
    }

    /** Taps the view with this id on the activity's screen. */
    public static void tap(Activity activity, int id) {
        // performClick skips touch dispatch, so a covered view is clicked anyway; fingerTap goes
        // through the window instead.
        activity.findViewById(id).performClick();
        idle();
    }

    /** The drawable resource of the play mode button's icon. */
    public static int modeIcon(Activity activity) {
        return Shadows.shadowOf(((ImageView) activity.findViewById(R.id.iv_playing_bottom_change_mode)).getDrawable())
                .getCreatedFromResId();
    }

    /** The system's part: a started-service intent reaches the running PlayService. */
    public static void deliverStartedServices() {
        Intent intent;
        // Started-service intents are only recorded here, not run; this drains them, each one
        // once.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents for any other service are dropped.
            if (intent.getComponent() != null && PlayService.class.getName().equals(intent.getComponent().getClassName())) {
                // Every intent is delivered with flags 0 and start id 1.
                AppHarness.playService.onStartCommand(intent, 0, 1);
            }
        }
        idle();
    }

    /** Tests share one JVM: leave no subscriber, playing service or floating window behind. */
    public static void cleanUp(Object... subscribers) {
        for (Object s : subscribers) {
            // Null skips an activity that never launched; unregistering only registered
            // subscribers keeps teardown quiet.
            if (s != null && EventBus.getDefault().isRegistered(s)) {
                EventBus.getDefault().unregister(s);
            }
        }
        try {
            AppHarness.endPlayback();
        } catch (Exception e) {
            // A teardown failure fails the test instead of passing silently.
            throw new AssertionError(e);
        }
    }
}
