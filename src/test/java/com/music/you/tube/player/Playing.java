package com.music.you.tube.player;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.music.you.tube.AppHarness;
import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The user's side of playing: the app on Wi-Fi, a list played, and the player page's part (its JavaScript calls). */
public final class Playing {
    private Playing() {
    }

    public static MainActivity launchOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        AppHarness.endPlayback();
        AppHarness.freshEventBus();
        AppHarness.freshDatabase();
        return AppHarness.launchMain();
    }

    public static ArrayList<YouTubeVideo> videos(String prefix, int n) {
        ArrayList<YouTubeVideo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new YouTubeVideo(prefix + i, "Song " + prefix + i, null, "PT4M5S", "10"));
        }
        return list;
    }

    /** What a list row tap posts. */
    public static void playFromList(ArrayList<YouTubeVideo> videos, int position) {
        YouTubePlaylist playlist = new YouTubePlaylist();
        playlist.setId("PLtest");
        playlist.setTitle("Test list");
        EventBus.getDefault().post(new PlaylistVideosPage(videos, position, playlist, PlaylistVideosPage.MODE_ONE));
        idle();
    }

    public static YoutubePlayerView view() {
        return AppHarness.playService.getPlayerView();
    }

    /** The object the player page calls back through (window.PlayerBridge). */
    public static YoutubePlayerView.PlayerBridge page() {
        ShadowWebView shadow = Shadows.shadowOf(view());
        return (YoutubePlayerView.PlayerBridge) shadow.getJavascriptInterface(YoutubePlayerView.BRIDGE_NAME);
    }

    public static String lastScript() {
        return Shadows.shadowOf(view()).getLastLoadedUrl();
    }

    /** The page reports ready, playing, the duration and a position. */
    public static void pageStartsPlaying(double duration, double position) {
        page().onPlayerReady();
        idle();
        page().onStateChanged(1);
        page().onBufferChanged(duration);
        page().onTimeChanged(position);
        idle();
    }

    public static void idle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The system's part: a started-service intent reaches the running PlayService. */
    public static void deliverStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PlayService.class.getName().equals(intent.getComponent().getClassName())) {
                AppHarness.playService.onStartCommand(intent, 0, 1);
            }
        }
        idle();
    }

    /** Tests share one JVM: leave no subscriber, playing service or floating window behind. */
    public static void cleanUp(Object... subscribers) {
        for (Object s : subscribers) {
            if (s != null && EventBus.getDefault().isRegistered(s)) {
                EventBus.getDefault().unregister(s);
            }
        }
        try {
            AppHarness.endPlayback();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
