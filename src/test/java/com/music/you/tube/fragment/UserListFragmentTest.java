/*
 * Builds a user playlist of three stored videos, opens it from My Music, and drives its header and
 * row menu. Play all queues the three in order with loop mode, and shuffle keeps all three with
 * shuffle mode. The row menu's remove drops one link and raises a sync counter, and edit shows the
 * shortened list. The static helpers are package-visible for reuse: launchWithRoadTrip must run
 * before openRoadTrip, and the @After hook ends the playback that the play taps start.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.player.PlayModeEnum;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A user-created playlist opened from My Music: play all, shuffle, edit, remove a video. */
@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {

    /**
     * JUnit runs this after each test, also when it fails, so playback does not carry into the
     * next test.
     */
    @After
    public void stopPlaying() throws Exception {
        AppHarness.endPlayback();
    }

    static View openRoadTrip(MainActivity activity) {
        RecyclerView cards = (RecyclerView) Library.find(activity, MyMusicFragment.class).getView()
                .findViewById(R.id.block_recyclerview_playlist);
        Library.row(cards, 0).performClick();
        return Library.find(activity, UserListFragment.class).getView();
    }

    /**
     * Clears earlier state, then stores three videos and a playlist that links them in this order;
     * the order is what play all must queue.
     */
    static MainActivity launchWithRoadTrip() throws Exception {
        AppHarness.freshStart();
        Library.video("listSong001", false, 0);
        Library.video("listSong002", false, 0);
        Library.video("listSong003", false, 0);
        Library.playlist("1500000000000", "Road trip", "listSong001", "listSong002", "listSong003");
        return AppHarness.launchMain();
    }

    @Test
    public void userPlaylistPlaysShufflesEditsAndRemovesAVideo() throws Exception {
        MainActivity activity = launchWithRoadTrip();
        View screen = openRoadTrip(activity);
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_playlist_content);
        assertEquals(3, rows.getAdapter().getItemCount());

        Library.tap(screen, R.id.iv_top_play);
        // queued() from LikedFragmentTest lists the player's queued ids; they must match the
        // playlist's link order exactly.
        assertEquals(Arrays.asList("listSong001", "listSong002", "listSong003"), LikedFragmentTest.queued());
        assertEquals("Road trip", PlayService.getCurrentPlaylist().getTitle());
        assertEquals(PlayModeEnum.LOOP.getCode(), AppPrefs.getPlayMode());

        Library.tap(screen, R.id.iv_top_shuffle_play);
        // Shuffle may reorder the queue, so only its size is checked.
        assertEquals(3, LikedFragmentTest.queued().size());
        assertEquals(PlayModeEnum.SHUFFLE.getCode(), AppPrefs.getPlayMode());

        // Read before the removal so the comparison below proves the remove recorded a new sync
        // operation.
        long syncVersion = AppPrefs.getLong("SYNC_OP_VERSION", 0L);
        // Row 1 is listSong002, and item 2 of its more menu removes it from the playlist.
        Library.moreMenu(Library.row(rows, 1), 2);
        assertNull(PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId("1500000000000", "listSong002"));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(AppPrefs.getLong("SYNC_OP_VERSION", 0L) > syncVersion);

        // The edit screen opens on the already reduced list, two rows instead of three.
        Library.tap(screen, R.id.iv_top_edit);
        RecyclerView edit = (RecyclerView) Library.find(activity, EditFragment.class).getView()
                .findViewById(R.id.recycler_playlist_content);
        assertEquals(2, edit.getAdapter().getItemCount());
    }
}
