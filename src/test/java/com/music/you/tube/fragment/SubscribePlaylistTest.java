/*
 * Stores one subscribed YouTube playlist through the operator, opens it from the first card in My
 * Music, and toggles the header's save button twice. Each click is followed by Library.settle so
 * the database write and the card refresh finish before the checks. Three things must change
 * together: the button's selected state, the row looked up by playlist id, and the card count,
 * which goes from 1 to 0 and back to 1.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Unsubscribe and subscribe again a YouTube playlist from its header's save button. */
@RunWith(RobolectricTestRunner.class)
public class SubscribePlaylistTest {

    @Test
    public void saveButtonUnsubscribesAndSubscribesAgain() throws Exception {
        AppHarness.freshStart();
        // Inserted before launch so My Music's card list shows it at position 0 when the activity
        // starts.
        SubPlayListOperator.getInstance().insert(new SubPlaylist("Top hits", "", "PLsubscribed1", 30));
        MainActivity activity = AppHarness.launchMain();
        RecyclerView cards = (RecyclerView) Library.find(activity, MyMusicFragment.class).getView()
                .findViewById(R.id.block_recyclerview_playlist);
        Library.row(cards, 0).performClick();
        View header = Library.find(activity, PlaylistYTFragment.class).getView();
        View save = header.findViewById(R.id.iv_top_save);
        // Selected means subscribed: the header reflects the row already in the database.
        assertTrue(save.isSelected());

        save.performClick();
        Library.settle();
        assertNull(SubPlayListOperator.getInstance().loadById("PLsubscribed1"));
        assertFalse(save.isSelected());
        // The card list is the view captured before the playlist opened, so this checks that the
        // hidden My Music screen was refreshed.
        assertEquals(0, cards.getAdapter().getItemCount());

        save.performClick();
        Library.settle();
        assertNotNull(SubPlayListOperator.getInstance().loadById("PLsubscribed1"));
        assertTrue(save.isSelected());
        assertEquals(1, cards.getAdapter().getItemCount());
    }
}
