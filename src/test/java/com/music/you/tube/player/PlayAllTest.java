/*
 * Posts the two events a list header sends and checks what the player does with each. A
 * VideoPlaylistQuery changes the saved play mode from single to loop, shows the loop icon and
 * starts pa0, the first of four videos. A PlaylistVideos event changes the mode to shuffle and
 * plays one of its own new videos. After either event the service's list holds all four videos.
 */
package com.music.you.tube.player;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.event.PlaylistVideos;
import com.music.you.tube.event.VideoPlaylistQuery;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: a list header's "play all" (loop from the first) and "shuffle all". */
@RunWith(RobolectricTestRunner.class)
public class PlayAllTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        Playing.cleanUp(activity);
    }

    @Test
    public void playAllLoopsFromTheTopAndShuffleAllShuffles() throws Exception {
        activity = Playing.launchOnWifi();
        // Starting in ONE mode shows that the event changes the mode rather than leaving it as it
        // was.
        AppPrefs.setPlayMode(PlayModeEnum.ONE.getCode());
        ArrayList<YouTubeVideo> videos = Playing.videos("pa", 4);
        YouTubePlaylist playlist = new YouTubePlaylist();
        playlist.setId("PLall");
        playlist.setTitle("All of them");

        EventBus.getDefault().post(new VideoPlaylistQuery(videos, playlist, true, 0));
        Playing.idle();
        assertEquals(PlayModeEnum.LOOP.getCode(), AppPrefs.getPlayMode());
        assertEquals(R.mipmap.ic_play_mode_loop_white, Playing.modeIcon(activity));
        assertEquals("pa0", PlayService.getCurrentVideo().getId());
        assertEquals(4, AppHarness.playService.getVideoList().size());

        EventBus.getDefault().post(new PlaylistVideos(Playing.videos("sa", 4), playlist, true));
        Playing.idle();
        assertEquals(PlayModeEnum.SHUFFLE.getCode(), AppPrefs.getPlayMode());
        assertEquals(R.mipmap.ic_play_mode_random_white, Playing.modeIcon(activity));
        // Only the prefix is checked, because shuffle may start with any of sa0 to sa3.
        assertTrue(PlayService.getCurrentVideo().getId().startsWith("sa"));
        assertEquals(4, AppHarness.playService.getVideoList().size());
    }
}
