package com.music.you.tube.player;

import android.widget.TextView;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job: play a video from a list; the page's callbacks drive the player panel; the play is history. */
@RunWith(RobolectricTestRunner.class)
public class PlayFromListTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        Playing.cleanUp(activity);
    }

    @Test
    public void listTapLoadsVideoAndPanelFollowsThePlayer() throws Exception {
        // Set before launch so the page built for the video carries this quality.
        AppPrefs.setQuality("large");   // chosen earlier in the quality menu
        activity = Playing.launchOnWifi();
        ArrayList<YouTubeVideo> videos = Playing.videos("pfl", 3);

        Playing.playFromList(videos, 1);

        // The player page is built for the tapped video.
        String page = Shadows.shadowOf(Playing.view()).getLastLoadDataWithBaseURL().data;
        // The page source is checked as text, so the exact quoting of the id matters.
        assertTrue(page.contains("videoId:'pfl1'"));
        assertTrue(page.contains("setPlaybackQuality('large')"));
        assertEquals("pfl1", PlayService.getCurrentVideo().getId());
        assertTrue(FloatViewManager.isShowing());
        assertEquals("Song pfl1", ((TextView) activity.findViewById(R.id.tv_playing_music_title)).getText().toString());
        // The header shows the title of the playlist playFromList posts.
        assertEquals("Test list", ((TextView) activity.findViewById(R.id.tv_playing_container_header_title)).getText().toString());

        // The page: ready, then playing 4:05 long, at 1:12.
        Playing.page().onPlayerReady();
        Playing.idle();
        // A ready report alone makes the player send the play call.
        assertEquals("javascript:player.playVideo()", Playing.lastScript());
        // 245 s shows as 4:05; 72.4 s shows as 1:12, the fraction dropped.
        Playing.pageStartsPlaying(245, 72.4);
        assertTrue(activity.findViewById(R.id.iv_playing_bottom_play).isSelected());
        assertEquals("4:05", ((TextView) activity.findViewById(R.id.tv_playing_bottom_control_total_duration)).getText().toString());
        assertEquals("1:12", ((TextView) activity.findViewById(R.id.tv_playing_bottom_control_current_duration)).getText().toString());

        // Paused by the page: the play button shows play again.
        Playing.page().onStateChanged(2);
        Playing.idle();
        assertTrue(!activity.findViewById(R.id.iv_playing_bottom_play).isSelected());

        // The play is saved as history.
        YouTubeVideo saved = YoutubeVideoOperator.getInstance().loadById("pfl1");
        assertNotNull(saved);
        // Playing alone sets the history time; nothing here saves the video directly.
        assertNotNull(saved.getHistoryTime());
    }
}
