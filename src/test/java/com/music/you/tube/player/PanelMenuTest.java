/*
 * Drives the now-playing panel of a launched MainActivity through its controls and checks what
 * each one changes. The like button sets and clears the video's favorite flag in the database and
 * adds the video to the liked tab. The more menu's bottom-sheet rows open the add-to-playlist
 * dialog and the artist page, and the list button adds the queue fragment. Each test launches on
 * Wi-Fi, plays the second of two generated videos and then taps. tearDown hands the activity to
 * Playing.cleanUp so that no subscriber or playback carries over into the next test.
 */
package com.music.you.tube.player;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.fragment.ArtistFragment;
import com.music.you.tube.fragment.LikedFragment;
import com.music.you.tube.fragment.PlaylistQueueFragment;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.ui.PlayingSwipeHelper;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs: the panel's like button (database and liked tab), its more menu (add to playlist, artist), the queue button. */
@RunWith(RobolectricTestRunner.class)
public class PanelMenuTest {
    /**
     * Each test assigns this first; cleanUp skips it if it is null.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        Playing.cleanUp(activity);
    }

    /**
     * Returns the first fragment of the given type that this activity's support fragment manager
     * holds, or null if there is none; child fragments held by other managers are not searched.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The artists the player looked up for the playing video, which its more menu offers (PlayingSwipeHelper). */
    private Object artists() {
        try {
            // Both private fields are read by reflection, first MainActivity's helper and then its
            // artists field; a renamed field ends the test with an AssertionError instead of a
            // checked exception.
            Field helper = MainActivity.class.getDeclaredField("playingSwipeHelper");
            helper.setAccessible(true);
            Field artists = PlayingSwipeHelper.class.getDeclaredField("artists");
            artists.setAccessible(true);
            return artists.get(helper.get(activity));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps row `position` of the more menu's bottom sheet. */
    private void chooseFromMoreMenu(int position) {
        Playing.tap(activity, R.id.iv_playing_header_more);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.share_bottom_appinfos);
        // The list is measured and laid out by hand at 1080 pixels wide and at most 1200 high;
        // without this layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // Row 0 opens the add-to-playlist dialog and row 1 the artist page, as the second test
        // uses them.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Playing.idle();
    }

    @Test
    public void likeSavesAndListsTheVideo() throws Exception {
        activity = Playing.launchOnWifi();
        ArrayList<YouTubeVideo> videos = Playing.videos("lk", 2);
        Playing.playFromList(videos, 1);

        Playing.tap(activity, R.id.iv_playing_bottom_like);
        // The button's selected state is what shows the video as liked.
        assertTrue(activity.findViewById(R.id.iv_playing_bottom_like).isSelected());
        assertTrue(YoutubeVideoOperator.getInstance().loadById("lk1").isFavorite());
        List<String> liked = new ArrayList<>();
        AppHarness.collectTexts(fragment(LikedFragment.class).getView(), liked);
        // The collected texts are the failure message, so a miss shows what the liked tab did
        // list.
        assertTrue(liked.toString(), liked.contains("Song lk1"));

        Playing.tap(activity, R.id.iv_playing_bottom_like);
        // A second tap clears the favorite flag again.
        assertTrue(!YoutubeVideoOperator.getInstance().loadById("lk1").isFavorite());
    }

    @Test
    public void moreMenuAddsToPlaylistAndOpensArtistAndQueueButtonShowsQueue() throws Exception {
        activity = Playing.launchOnWifi();
        ArrayList<YouTubeVideo> videos = Playing.videos("vid0000000", 2);
        Playing.playFromList(videos, 1);   // vid00000001 has an artist in the backend's catalogue
        // Playing.videos with prefix vid0000000 and count 2 yields vid00000000 and vid00000001,
        // and position 1 plays vid00000001; the artist entry needs the looked-up artists, so the
        // test waits until the helper's field is filled.
        AppHarness.waitFor("the video's artists", () -> artists() != null);

        chooseFromMoreMenu(0);
        MaterialDialog addTo = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.add_to_playlist), addTo.getTitleView().getText().toString());
        // Dismissed so that the next bottom sheet is the latest dialog that chooseFromMoreMenu
        // reads.
        addTo.dismiss();

        chooseFromMoreMenu(1);
        // The extra idle lets the fragment transaction commit before content_layout is checked.
        Playing.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof ArtistFragment);

        Playing.tap(activity, R.id.iv_playing_bottom_show_list);
        Playing.idle();
        assertTrue(fragment(PlaylistQueueFragment.class) != null);
    }
}
