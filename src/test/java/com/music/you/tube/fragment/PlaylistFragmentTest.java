/*
 * Robolectric tests of a discovery playlist opened from the second tab, using the stub backend
 * behind AppHarness. The tests wait with waitFor for asynchronous loads. They count videos through
 * the inner adapter of the header/footer wrapper. They count backend requests through
 * AppHarness.backendRequests to check that a pull-down asks for the first page again.
 */
package com.music.you.tube.fragment;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.irecyclerview.HeaderFooterAdapter;
import com.music.you.tube.irecyclerview.IRecyclerView;
import com.music.you.tube.irecyclerview.WrapperLayout;
import com.music.you.tube.player.PlayModeEnum;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.music.you.tube.fragment.BrowseSteps.findText;
import static com.music.you.tube.fragment.BrowseSteps.tabPage;
import static com.music.you.tube.fragment.BrowseSteps.tap;
import static com.music.you.tube.fragment.BrowseSteps.top;
import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A discovery playlist: its videos in pages (load more, pull to refresh); header play, shuffle and save. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    @Test
    public void videosLoadInPagesAndRefresh() throws Exception {
        PlaylistFragment playlist = open(BrowseSteps.launch(), "Pop Top 60");
        IRecyclerView list = (IRecyclerView) playlist.getView().findViewById(R.id.recycler_playlist_content);
        // 60 videos: the first page holds items 0..49.
        waitFor("the first page", () -> videoCount(list) == 50);
        assertNotNull(findText(list, "Track 1"));

        // Scrolling to the last adapter position reaches the list's end and brings in the
        // remaining 10 videos.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the second page", () -> videoCount(list) == 60);

        // Counts first-page requests before the pull so the refresh must add exactly one.
        int firstPageAsked = firstPageRequests();
        list.scrollToPosition(0);
        waitFor("the top of the list", () -> findText(list, "Track 1") != null);
        pullDown(list);
        // The refresh is done once one more first-page request was made and the first child, a
        // WrapperLayout, has collapsed to zero height.
        waitFor("the refresh, and its header closed", () -> firstPageRequests() == firstPageAsked + 1
                && list.getChildAt(0) instanceof WrapperLayout && list.getChildAt(0).getLayoutParams().height == 0);
        // After refreshing, the count stays 60 rather than dropping to the first page's 50.
        assertEquals(60, videoCount(list));
    }

    @Test
    public void headerPlaysShufflesAndSaves() throws Exception {
        PlaylistFragment playlist = open(BrowseSteps.launch(), "Pop Ballads");
        View screen = playlist.getView();
        IRecyclerView list = (IRecyclerView) screen.findViewById(R.id.recycler_playlist_content);
        // Pop Ballads holds three videos.
        waitFor("the videos", () -> videoCount(list) == 3);

        tap(screen.findViewById(R.id.iv_top_play));
        // Play is done when the current playlist is PLpop2 and the current track is one of Track
        // 61, 62 or 63.
        waitFor("the playlist playing", () -> "PLpop2".equals(PlayService.getCurrentPlaylist().getId())
                && PlayService.getCurrentVideo() != null && PlayService.getCurrentVideo().getTitle().matches("Track 6[123]"));
        assertEquals(PlayModeEnum.LOOP.getCode(), AppPrefs.getPlayMode());
        tap(screen.findViewById(R.id.iv_top_shuffle_play));
        assertEquals(PlayModeEnum.SHUFFLE.getCode(), AppPrefs.getPlayMode());
        assertTrue(PlayService.getCurrentVideo().getTitle().matches("Track 6[123]"));

        View save = screen.findViewById(R.id.iv_top_save);
        // Saving marks the button selected and stores the playlist as subscribed under PLpop2 with
        // its title.
        tap(save);
        assertTrue(save.isSelected());
        assertEquals("Pop Ballads", SubPlayListOperator.getInstance().loadById("PLpop2").getTitle());
    }

    /**
     * Selects the tab at index 1, taps the playlist's title on the DiscoveryFragment page and
     * returns the fragment on top of the content layout. The cast throws ClassCastException if
     * another screen opened.
     */
    private static PlaylistFragment open(MainActivity activity, String title) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        tap(findText(tabPage(activity, DiscoveryFragment.class, title), title));
        return (PlaylistFragment) top(activity, R.id.content_layout);
    }

    private static int videoCount(IRecyclerView list) {
        // The list's adapter is a HeaderFooterAdapter; counting its inner adapter gives the videos
        // alone.
        return ((HeaderFooterAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Requests the backend got for PLpop1's items from index 0. */
    private static int firstPageRequests() {
        // A recorded request counts when its domain is playlistItems and its params name PLpop1
        // with start 0. Requests without params never count.
        return AppHarness.backendRequests(r -> {
            JsonObject p = r.has("params") ? r.getAsJsonObject("params") : null;
            return "playlistItems".equals(r.get("domain").getAsString()) && p != null
                    && "PLpop1".equals(p.get("id").getAsString()) && p.get("start").getAsInt() == 0;
        });
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View list) {
        // All events share one down time. Nine MOVE events run from y 80 to 400 in steps of 40
        // with event times rising alongside, then UP comes at y 400 after 500 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
