/*
 * Drives MainActivity's player panel through the Playing helper. The helper starts playback from a
 * list, lets the test act as the embedded player page by calling its callbacks, and reads the last
 * JavaScript the app sent to that page. Each test launches on Wi-Fi, starts a video, then taps
 * controls and checks both the script sent and the UI. The panel is a SwipeLayout in which Open is
 * the minimised bar and Close the full player, so restingPanel waits out any slide before the
 * status is read. The activity field lets tearDown clean up after each test.
 */
package com.music.you.tube.player;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.LandscapePlayingActivity;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.widget.swipelayout.SwipeLayout;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs (the player while playing: target/panel-bar.png, opened target/panel.png): opening and minimising it, play/pause, seek, quality, full screen, YouTube, next, auto-advance by play mode, the play mode toggle, skip on error. */
@RunWith(RobolectricTestRunner.class)
public class PanelControlsTest {
    /**
     * Set by each test so that tearDown cleans up the playback it started.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        Playing.cleanUp(activity);
    }

    /** A finger pulls the minimised bar up to the top, as one opens the player. */
    private void pullPanelUp() {
        // Touches go to the decor view so they reach the panel through normal dispatch.
        View screen = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        int[] ys = {450, 428, 300, 150, 40};
        for (int i = 0; i < ys.length; i++) {
            // The first point is the down, the last the up and the three between are moves, all
            // sharing one down time so they form a single gesture from y=450 on the bar up to
            // y=40.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            Playing.touch(screen, action, 100, ys[i], down);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A user who has seen the panel's guides: none opens over the panel, taking a tap's click with it. */
    private void guidesSeen() {
        AppPrefs.setHaveShowTopPowerGuide(true);
        AppPrefs.setHaveShowBottomPowerGuide(true);
    }

    /** The panel once it rests, minimised (Open) or whole (Close): frames are drawn while it slides. */
    private SwipeLayout.Status restingPanel() {
        SwipeLayout panel = (SwipeLayout) activity.findViewById(R.id.swipe_layout_play);
        // Always settles once, then up to four more times while the panel is still Middle, so a
        // slide that never rests cannot loop forever; after five rounds the status is returned as
        // it is.
        for (int i = 0; i < 5 && (i == 0 || panel.getOpenStatus() == SwipeLayout.Status.Middle); i++) {
            AppHarness.settle(activity);
        }
        return panel.getOpenStatus();
    }

    @Test
    public void playPauseSeekAndQualityReachThePlayer() throws Exception {
        activity = Playing.launchOnWifi();
        guidesSeen();
        Playing.playFromList(Playing.videos("pp", 2), 0);
        // The page reports 245 as the duration, which becomes the seek bar's max asserted below.
        Playing.pageStartsPlaying(245, 72.4);
        AppHarness.screenshot(activity, "target/panel-bar.png");
        pullPanelUp();
        AppHarness.screenshot(activity, "target/panel.png");

        Playing.tap(activity, R.id.iv_playing_bottom_play);
        // A tap while playing sends pause, and the page then confirms with state 2; only after
        // that does the next tap send play, so the button follows the page's reported state rather
        // than its own last click.
        assertEquals("javascript:player.pauseVideo()", Playing.lastScript());
        Playing.page().onStateChanged(2);
        Playing.idle();
        Playing.tap(activity, R.id.iv_playing_bottom_play);
        assertEquals("javascript:player.playVideo()", Playing.lastScript());
        Playing.page().onStateChanged(1);
        Playing.idle();

        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_control_seek_progress);
        assertEquals(245, bar.getMax());
        bar.setProgress(100);
        // setProgress alone does not seek; the seek is sent when tracking stops, so the listener
        // is called as a lifted finger would call it, and 100 becomes seekTo(100.0,true).
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("javascript:player.seekTo(100.0,true)", Playing.lastScript());

        // Playing asked the page for its quality levels; the page answers, the user picks 720p.
        Playing.page().onQualityLevelsAvailable("hd720,medium,small");
        Playing.fingerTap(activity.findViewById(R.id.iv_player_control_quality));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("720p", menu.getMenu().getItem(0).getTitle().toString());
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Playing.idle();
        assertEquals("720p", text(R.id.iv_player_control_quality));
        // The choice is stored as the page's level name while the label shows the display name,
        // and playback then resumes with playVideo.
        assertEquals("hd720", AppPrefs.getQuality());
        assertEquals("javascript:player.playVideo()", Playing.lastScript());
    }

    @Test
    public void aTapOpensTheBarIntoThePlayerWithQualityFullScreenAndYouTubeBesideTheVideo() throws Exception {
        activity = Playing.launchOnWifi();
        guidesSeen();
        Playing.playFromList(Playing.videos("pt", 2), 0);
        Playing.pageStartsPlaying(245, 72.4);
        assertEquals(SwipeLayout.Status.Open, restingPanel());   // the minimised bar

        // A tap on the bar's title opens the full player.
        Playing.fingerTap(activity.findViewById(R.id.tv_playing_music_title));
        assertEquals(SwipeLayout.Status.Close, restingPanel());   // the whole player

        // The player's window lies over the panel's video; the three controls show beside it.
        WindowManager.LayoutParams video = (WindowManager.LayoutParams) AppHarness.playService.getPlayerView().getRootView().getLayoutParams();
        Rect window = new Rect(video.x, video.y, video.x + video.width, video.y + video.height);
        for (int id : new int[]{R.id.iv_player_control_quality, R.id.iv_playing_all_screen, R.id.iv_playing_power_by}) {
            View control = activity.findViewById(id);
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            assertTrue(control.isShown());
            assertFalse(Rect.intersects(window, new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight())));
        }
        Playing.fingerTap(activity.findViewById(R.id.iv_playing_all_screen));
        // Started activities are read in order, so the landscape activity from full screen is
        // taken before the YouTube intent.
        assertEquals(LandscapePlayingActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Playing.fingerTap(activity.findViewById(R.id.iv_playing_power_by));
        Intent youTube = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youTube.getAction());
        // The vnd.youtube scheme with the video id hands the current video, pt0, to the YouTube
        // app.
        assertEquals("vnd.youtube:pt0", youTube.getDataString());

        // A tap on the header title minimises the player back to the bar.
        Playing.fingerTap(activity.findViewById(R.id.tv_playing_container_header_title));
        assertEquals(SwipeLayout.Status.Open, restingPanel());
    }

    @Test
    public void nextAndEndOfVideoFollowThePlayMode() throws Exception {
        activity = Playing.launchOnWifi();
        AppPrefs.setPlayMode(PlayModeEnum.LOOP.getCode());
        // Index 1 of three videos, so next moves to index 2, the last one, and the end of that
        // video then wraps to 0.
        Playing.playFromList(Playing.videos("pn", 3), 1);
        Playing.pageStartsPlaying(200, 3);

        Playing.tap(activity, R.id.iv_playing_bottom_next);
        assertEquals(2, AppHarness.playService.getCurrentIndex());
        assertEquals("Song pn2", text(R.id.tv_playing_music_title));

        // Loop: the end of the last video wraps to the first.
        Playing.page().onStateChanged(1);
        Playing.page().onStateChanged(0);
        Playing.idle();
        assertEquals("Song pn0", text(R.id.tv_playing_music_title));

        // Toggle: loop -> one, with its icon; the end replays the same video.
        Playing.tap(activity, R.id.iv_playing_bottom_change_mode);
        assertEquals(PlayModeEnum.ONE.getCode(), AppPrefs.getPlayMode());
        assertEquals(R.mipmap.ic_play_mode_single_white, Playing.modeIcon(activity));
        Playing.page().onStateChanged(1);
        Playing.idle();
        // A playing state alone must not replay; only the end below does.
        assertNotEquals("javascript:player.playVideo()", Playing.lastScript());
        Playing.page().onStateChanged(0);
        Playing.idle();
        // One mode keeps index 0 and replays the same video with playVideo instead of loading
        // another.
        assertEquals(0, AppHarness.playService.getCurrentIndex());
        assertEquals("javascript:player.playVideo()", Playing.lastScript());

        // one -> shuffle: the end moves to another video of the list.
        Playing.tap(activity, R.id.iv_playing_bottom_change_mode);
        assertEquals(PlayModeEnum.SHUFFLE.getCode(), AppPrefs.getPlayMode());
        assertEquals(R.mipmap.ic_play_mode_random_white, Playing.modeIcon(activity));
        Playing.page().onStateChanged(1);
        Playing.page().onStateChanged(0);
        Playing.idle();
        // In shuffle mode the end has to move off index 0, and with three videos there are two
        // others to pick from.
        assertNotEquals(0, AppHarness.playService.getCurrentIndex());

        // A third toggle goes from shuffle back to loop, completing the cycle loop, one, shuffle.
        Playing.tap(activity, R.id.iv_playing_bottom_change_mode);
        assertEquals(R.mipmap.ic_play_mode_loop_white, Playing.modeIcon(activity));
    }

    @Test
    public void playbackErrorSkipsToNextAndStopsWhenAlone() throws Exception {
        activity = Playing.launchOnWifi();
        AppPrefs.setPlayMode(PlayModeEnum.LOOP.getCode());
        Playing.playFromList(Playing.videos("pe", 2), 0);
        Playing.pageStartsPlaying(200, 3);

        // The page calls back on its own thread.
        Thread page = new Thread(() -> Playing.page().onPlaybackError("error 150"));
        page.start();
        page.join();
        Playing.idle();
        // With two videos in loop mode, the error on pe0 moves playback to pe1.
        assertEquals("pe1", PlayService.getCurrentVideo().getId());

        // A one-video list has nothing to skip to, so the error stops playback, shows a toast and
        // resets the controls.
        Playing.playFromList(Playing.videos("ps", 1), 0);
        Playing.pageStartsPlaying(200, 3);
        page = new Thread(() -> Playing.page().onPlaybackError("error 100"));
        page.start();
        page.join();
        Playing.idle();
        assertEquals("Load Video Error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.iv_playing_bottom_play).isSelected());
        assertEquals("--:--", text(R.id.tv_playing_bottom_control_total_duration));
    }

    @Test
    public void playPauseWhileStartingStopsThenReplays() throws Exception {
        activity = Playing.launchOnWifi();
        Playing.playFromList(Playing.videos("pb", 2), 1);
        Playing.page().onPlayerReady();
        // State 3 before any playing state means the first buffering, so the play button acts as
        // stop rather than pause.
        Playing.page().onStateChanged(3);   // buffering, nothing played yet
        Playing.idle();

        Playing.tap(activity, R.id.iv_playing_bottom_play);
        assertEquals("javascript:player.stopVideo()", Playing.lastScript());
        assertFalse(activity.findViewById(R.id.iv_playing_bottom_play).isSelected());
        assertEquals("--:--", text(R.id.tv_playing_bottom_control_current_duration));

        // After a stop, play reloads the video by id from 0.0 at the stored quality instead of
        // calling playVideo.
        Playing.tap(activity, R.id.iv_playing_bottom_play);
        assertEquals("javascript:player.loadVideoById('pb1',0.0,'" + AppPrefs.getQuality() + "')", Playing.lastScript());
    }
}
