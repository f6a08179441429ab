/*
 * Robolectric tests of the My Music screen and the playlist flows reached from it. Each test seeds
 * videos, created playlists and subscribed playlists through Library and the operators, then
 * launches the main activity. It taps rows, pop-up menu entries and MaterialDialog buttons,
 * settling after each so stored rows and adapters are updated before the checks. Assertions cover
 * both the database tables and the texts the lists show. Playback is ended after each test.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.player.PlayService;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My Music: history preview, recent list, playlists; adding to, creating and deleting playlists. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    @After
    public void stopPlaying() throws Exception {
        AppHarness.endPlayback();
    }

    private static RecyclerView list(View screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /**
     * Reads the text view with the given id from the row at every adapter position, laying each
     * out through Library.row. Any position lacking that view ends in a NullPointerException.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) Library.row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void myMusicShowsHistoryPreviewPlaylistsAndTheRecentList() throws Exception {
        AppHarness.freshStart();
        // Three played videos with rising play times; the one with the largest time is expected
        // first in every history list below.
        Library.video("oldestSong1", false, 1500000000000L);
        Library.video("middleSong1", false, 1500000001000L);
        Library.video("newestSong1", false, 1500000002000L);
        Library.playlist("1500000000000", "Road trip", "oldestSong1", "newestSong1");
        // A subscribed playlist with a count of 30. Its card shows "30+", while the created
        // playlist shows its exact link count of 2.
        SubPlayListOperator.getInstance().insert(new SubPlaylist("Top hits", "", "PLsubscribed1", 30));
        // Allows mobile-data playback before launch, as the recent-row tap below starts playing.
        Library.allowMobileData();
        MainActivity activity = AppHarness.launchMain();
        View myMusic = Library.find(activity, MyMusicFragment.class).getView();

        // The preview shows only the two newest of the three played videos, newest first.
        assertEquals(Arrays.asList("Song newestSong1", "Song middleSong1"),
                texts(list(myMusic, R.id.block_recyclerview), R.id.tv_video_playlist_title));
        RecyclerView playlists = list(myMusic, R.id.block_recyclerview_playlist);
        assertEquals(Arrays.asList("Road trip", "Top hits"), texts(playlists, R.id.tv_channel_playlist_title));
        assertEquals(Arrays.asList("2", "30+"), texts(playlists, R.id.tv_radio_playlist_num));

        // The more button opens the full recent list, which shows all three, newest first.
        Library.tap(myMusic, R.id.block_more);
        RecyclerView recent = list(Library.find(activity, RecentPlaylistFragment.class).getView(),
                R.id.recycler_playlist_content);
        assertEquals(Arrays.asList("Song newestSong1", "Song middleSong1", "Song oldestSong1"),
                texts(recent, R.id.tv_video_playlist_title));

        // Clicks the play area of the third, oldest row. Afterwards it is both the current video
        // and the first entry of the preview, so playing it moved it to the front of history.
        Library.row(recent, 2).findViewById(R.id.ll_play_item).performClick();
        Library.settle();
        assertEquals("oldestSong1", PlayService.getCurrentVideo().getId());
        assertEquals("Song oldestSong1", texts(list(myMusic, R.id.block_recyclerview), R.id.tv_video_playlist_title).get(0));
    }

    @Test
    public void addToPlaylistFromARowCreatesAPlaylistThenStoresTheLink() throws Exception {
        AppHarness.freshStart();
        Library.video("likedSong01", true, 0);
        MainActivity activity = AppHarness.launchMain();
        View myMusic = Library.find(activity, MyMusicFragment.class).getView();
        RecyclerView liked = list(Library.find(activity, LikedFragment.class).getView(), R.id.recycler_playlist_content);

        // Option 0 of the row's more menu opens the playlist picker. With no playlists stored, its
        // only entries are create and liked.
        Library.moreMenu(Library.row(liked, 0), 0);
        MaterialDialog picker = (MaterialDialog) Library.dialog();
        assertEquals(Arrays.asList(activity.getString(R.string.create_playlist), activity.getString(R.string.tab_text_liked)),
                texts(picker.getRecyclerView(), R.id.playlist_name));
        // Picking create opens a second dialog with a text input; its positive button stores a
        // playlist named from that text.
        Library.row(picker.getRecyclerView(), 0).performClick();
        MaterialDialog create = (MaterialDialog) Library.dialog();
        create.getInputEditText().setText("Gym");
        create.getActionButton(DialogAction.POSITIVE).performClick();
        Library.settle();
        List<YouTubePlaylist> stored = YoutubePlayListOperator.getInstance().loadAll();
        assertEquals(1, stored.size());
        assertEquals(Arrays.asList("Gym"), texts(list(myMusic, R.id.block_recyclerview_playlist), R.id.tv_channel_playlist_title));

        // Reads the sync counter before adding the link, so the test can check that adding a video
        // raises it.
        long syncVersion = AppPrefs.getLong("SYNC_OP_VERSION", 0L);
        Library.moreMenu(Library.row(liked, 0), 0);
        picker = (MaterialDialog) Library.dialog();
        // With Gym created, the picker lists it third, after create and liked, so index 2 is
        // picked.
        assertEquals("Gym", texts(picker.getRecyclerView(), R.id.playlist_name).get(2));
        Library.row(picker.getRecyclerView(), 2).performClick();
        Library.settle();
        assertNotNull(PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId(stored.get(0).getId(), "likedSong01"));
        // The card's count shows "1" once the link is stored.
        assertEquals(Arrays.asList("1"), texts(list(myMusic, R.id.block_recyclerview_playlist), R.id.tv_radio_playlist_num));
        assertTrue(AppPrefs.getLong("SYNC_OP_VERSION", 0L) > syncVersion);
    }

    @Test
    public void deletingACreatedAndASubscribedPlaylistAsksFirst() throws Exception {
        AppHarness.freshStart();
        Library.video("listSong001", false, 0);
        Library.playlist("1500000000000", "Road trip", "listSong001");
        SubPlayListOperator.getInstance().insert(new SubPlaylist("Top hits", "", "PLsubscribed1", 30));
        MainActivity activity = AppHarness.launchMain();
        RecyclerView playlists = list(Library.find(activity, MyMusicFragment.class).getView(), R.id.block_recyclerview_playlist);

        // Rows are the created playlist first, then the subscribed one. The negative button
        // cancels, so both stay.
        Library.tap(Library.row(playlists, 0), R.id.block_playlist_delete_icon);
        ((MaterialDialog) Library.dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Library.settle();
        assertEquals(2, playlists.getAdapter().getItemCount());

        // Confirming removes the created playlist and its video link from the database.
        Library.tap(Library.row(playlists, 0), R.id.block_playlist_delete_icon);
        ((MaterialDialog) Library.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Library.settle();
        assertNull(YoutubePlayListOperator.getInstance().loadById("1500000000000"));
        assertNull(PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId("1500000000000", "listSong001"));
        assertEquals(Arrays.asList("Top hits"), texts(playlists, R.id.tv_channel_playlist_title));

        // The subscribed playlist is now the first row. Confirming removes it from the subscribed
        // table, leaving the list empty.
        Library.tap(Library.row(playlists, 0), R.id.block_playlist_delete_icon);
        ((MaterialDialog) Library.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Library.settle();
        assertNull(SubPlayListOperator.getInstance().loadById("PLsubscribed1"));
        assertEquals(0, playlists.getAdapter().getItemCount());
    }

    @Test
    public void pickerLikesOnLikedAndCreateIgnoresAnEmptyName() throws Exception {
        AppHarness.freshStart();
        Library.video("playedSong1", false, 1500000000000L);
        MainActivity activity = AppHarness.launchMain();
        RecyclerView history = list(Library.find(activity, MyMusicFragment.class).getView(), R.id.block_recyclerview);

        // Option 0 on a history row opens the same picker; its second entry, index 1, marks the
        // video liked.
        Library.moreMenu(Library.row(history, 0), 0);
        MaterialDialog picker = (MaterialDialog) Library.dialog();
        Library.row(picker.getRecyclerView(), 1).performClick();
        Library.settle();
        assertTrue(com.music.you.tube.greendao.operator.YoutubeVideoOperator.getInstance().isFavorite("playedSong1"));
        assertEquals(Arrays.asList("Song playedSong1"), texts(list(Library.find(activity, LikedFragment.class).getView(),
                R.id.recycler_playlist_content), R.id.tv_video_playlist_title));

        Library.moreMenu(Library.row(history, 0), 0);
        picker = (MaterialDialog) Library.dialog();
        // Confirming the create dialog with no text typed stores no playlist.
        Library.row(picker.getRecyclerView(), 0).performClick();
        MaterialDialog create = (MaterialDialog) Library.dialog();
        create.getActionButton(DialogAction.POSITIVE).performClick();
        Library.settle();
        assertEquals(0, YoutubePlayListOperator.getInstance().loadAll().size());
    }
}
