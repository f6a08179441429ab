/*
 * Robolectric test of the now-playing queue. It launches with the Road trip playlist through
 * UserListFragmentTest's helpers and starts it with the header play button. It then opens the
 * queue from the player bar and taps a row to switch the current video. Playback is ended after
 * the test.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.player.PlayService;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The now-playing queue, opened from the player's list button. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistQueueFragmentTest {

    @After
    public void stopPlaying() throws Exception {
        AppHarness.endPlayback();
    }

    @Test
    public void playerListButtonShowsTheQueueAndPlaysAPickedRow() throws Exception {
        // Mobile-data playback is allowed before launch, since the play tap below has to start a
        // video.
        Library.allowMobileData();
        MainActivity activity = UserListFragmentTest.launchWithRoadTrip();
        Library.tap(UserListFragmentTest.openRoadTrip(activity), R.id.iv_top_play);
        // Play starts from the first video of Road trip.
        assertEquals("listSong001", PlayService.getCurrentVideo().getId());

        activity.findViewById(R.id.iv_playing_bottom_show_list).performClick();
        View queue = Library.find(activity, PlaylistQueueFragment.class).getView();
        assertEquals("Road trip", ((Toolbar) queue.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView rows = (RecyclerView) queue.findViewById(R.id.recycler_playlist_content);
        assertEquals(Arrays.asList("Song listSong001", "Song listSong002", "Song listSong003"), Library.shownTitles(rows));

        // Finds the row by title among attached children, skipping children without a title view,
        // and clicks its play area.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.tv_video_playlist_title);
            if (title != null && "Song listSong003".equals(((android.widget.TextView) title).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.ll_play_item).performClick();
            }
        }
        Library.settle();
        assertEquals("listSong003", PlayService.getCurrentVideo().getId());
    }
}
