/*
 * Robolectric tests of liking and unliking videos. Each test seeds the database through Library,
 * launches the main activity through AppHarness and drives the liked tab and a playlist's rows. It
 * then checks both the stored favorite flag and what the liked list shows. Playback started by the
 * taps is ended after each test.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.player.PlayModeEnum;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Like/unlike from a list row and the liked tab (its play, shuffle and edit buttons). */
@RunWith(RobolectricTestRunner.class)
public class LikedFragmentTest {

    /**
     * Ends any playback a test started so it does not carry into the next test.
     */
    @After
    public void stopPlaying() throws Exception {
        AppHarness.endPlayback();
    }

    /**
     * Reads a title for every adapter position by laying out each row, unlike Library.shownTitles,
     * which reads attached children. A position whose row has no title view ends in a
     * NullPointerException, so this suits only lists without header rows.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) Library.row(list, i).findViewById(R.id.tv_video_playlist_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The play service's current queue as ids, in queue order, for comparison with the shown
     * titles.
     */
    static List<String> queued() {
        List<String> ids = new ArrayList<>();
        for (YouTubeVideo v : AppHarness.playService.getVideoList()) {
            ids.add(v.getId());
        }
        return ids;
    }

    @Test
    public void likeInAPlaylistThenUnlikeInTheLikedTab() throws Exception {
        AppHarness.freshStart();
        Library.video("likedSong01", true, 0);
        Library.video("listSong001", false, 0);
        // The playlist holds only listSong001, which is not liked, so the liked tab starts with a
        // single row.
        Library.playlist("1500000000000", "Road trip", "listSong001");
        MainActivity activity = AppHarness.launchMain();
        RecyclerView liked = (RecyclerView) Library.find(activity, LikedFragment.class).getView()
                .findViewById(R.id.recycler_playlist_content);
        assertEquals(Arrays.asList("Song likedSong01"), titles(liked));

        RecyclerView cards = (RecyclerView) Library.find(activity, MyMusicFragment.class).getView()
                .findViewById(R.id.block_recyclerview_playlist);
        // Opens the first playlist card, the one seeded above, which brings up UserListFragment.
        Library.row(cards, 0).performClick();
        RecyclerView rows = (RecyclerView) Library.find(activity, UserListFragment.class).getView()
                .findViewById(R.id.recycler_playlist_content);
        Library.tap(Library.row(rows, 0), R.id.cb_video_playlist_favorite);

        assertTrue(YoutubeVideoOperator.getInstance().isFavorite("listSong001"));
        // The liked list is checked by content rather than position, since the test does not fix
        // where the newly liked video lands.
        assertEquals(2, titles(liked).size());
        assertTrue(titles(liked).contains("Song listSong001"));

        // The row to unlike is found by title, so this step holds whatever order the tab uses.
        int row = titles(liked).indexOf("Song likedSong01");
        Library.tap(Library.row(liked, row), R.id.cb_video_playlist_favorite);
        assertFalse(YoutubeVideoOperator.getInstance().isFavorite("likedSong01"));
        assertEquals(Arrays.asList("Song listSong001"), titles(liked));
    }

    @Test
    public void likedTabPlaysShufflesAndOpensEdit() throws Exception {
        AppHarness.freshStart();
        Library.video("likedSong01", true, 0);
        Library.video("likedSong02", true, 0);
        MainActivity activity = AppHarness.launchMain();
        View tab = Library.find(activity, LikedFragment.class).getView();
        List<String> shown = new ArrayList<>();
        for (String title : titles((RecyclerView) tab.findViewById(R.id.recycler_playlist_content))) {
            // Strips the 5-character "Song " prefix so each title becomes the video id, e.g. "Song
            // likedSong02" gives "likedSong02", comparable with queued().
            shown.add(title.substring(5));
        }

        Library.tap(tab, R.id.iv_top_play);
        assertEquals(shown, queued());
        assertEquals(PlayModeEnum.LOOP.getCode(), AppPrefs.getPlayMode());

        Library.tap(tab, R.id.iv_top_shuffle_play);
        // Shuffle is expected to keep the same queue and change only the stored play mode.
        assertEquals(shown, queued());
        assertEquals(PlayModeEnum.SHUFFLE.getCode(), AppPrefs.getPlayMode());

        Library.tap(tab, R.id.iv_top_edit);
        RecyclerView edit = (RecyclerView) Library.find(activity, EditFragment.class).getView()
                .findViewById(R.id.recycler_playlist_content);
        // The edit screen must list as many videos as the liked tab showed.
        assertEquals(shown.size(), edit.getAdapter().getItemCount());
    }
}
