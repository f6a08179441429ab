/*
 * Exercises EditFragment on two lists: a user playlist and the liked list. Each test opens the
 * list, taps its edit button, removes rows with their delete icons, and taps undo or save. The
 * checks then read the database through the greenDAO operators and the list screen beneath. Only
 * saving writes the removals: for the playlist the video's row is deleted; for the liked list the
 * video is unliked but stays stored.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** EditFragment: remove rows, undo, save to the database (a user playlist, and the liked list). */
@RunWith(RobolectricTestRunner.class)
public class EditFragmentTest {

    private static void removeRow(RecyclerView edit, int position) {
        // Taps the delete icon inside the row at that adapter position.
        Library.tap(Library.row(edit, position), R.id.iv_video_playlist_edit_delete);
    }

    @Test
    public void editRemovesUndoesAndSavesAUserPlaylist() throws Exception {
        MainActivity activity = UserListFragmentTest.launchWithRoadTrip();
        View list = UserListFragmentTest.openRoadTrip(activity);
        Library.tap(list, R.id.iv_top_edit);
        View screen = Library.find(activity, EditFragment.class).getView();
        RecyclerView edit = (RecyclerView) screen.findViewById(R.id.recycler_playlist_content);

        removeRow(edit, 0);
        assertEquals(2, edit.getAdapter().getItemCount());
        Library.tap(screen, R.id.btn_undo_edit);
        // Undo brings the removed row back: three rows again.
        assertEquals(3, edit.getAdapter().getItemCount());
        // After a removal and its undo, the database still holds the playlist's first song.
        assertNotNull(PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId("1500000000000", "listSong001"));

        removeRow(edit, 0);
        Library.tap(screen, R.id.btn_save_edit);
        // Saving deletes only the removed song from the playlist; the next song stays.
        assertNull(PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId("1500000000000", "listSong001"));
        assertNotNull(PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId("1500000000000", "listSong002"));
        // The playlist screen beneath is refreshed to the two saved rows.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycler_playlist_content)).getAdapter().getItemCount());
    }

    @Test
    public void savingAnEditedLikedListUnlikesTheRemovedRows() throws Exception {
        AppHarness.freshStart();
        Library.video("likedSong01", true, 0);
        Library.video("likedSong02", true, 0);
        MainActivity activity = AppHarness.launchMain();
        View liked = Library.find(activity, LikedFragment.class).getView();
        Library.tap(liked, R.id.iv_top_edit);
        View screen = Library.find(activity, EditFragment.class).getView();
        RecyclerView edit = (RecyclerView) screen.findViewById(R.id.recycler_playlist_content);
        // The second row's title with its first five characters dropped is used as that video's id
        // in the database checks below.
        String removed = LikedFragmentTest.titles(edit).get(1).substring(5);

        removeRow(edit, 1);
        Library.tap(screen, R.id.btn_save_edit);
        // The saved edit unlikes the removed video but keeps its stored row.
        assertFalse(YoutubeVideoOperator.getInstance().isFavorite(removed));
        assertNotNull(YoutubeVideoOperator.getInstance().loadById(removed));
        RecyclerView likedRows = (RecyclerView) liked.findViewById(R.id.recycler_playlist_content);
        // One liked row remains, and it is still marked as a favourite.
        assertEquals(1, likedRows.getAdapter().getItemCount());
        assertTrue(YoutubeVideoOperator.getInstance().isFavorite(LikedFragmentTest.titles(likedRows).get(0).substring(5)));
    }
}
