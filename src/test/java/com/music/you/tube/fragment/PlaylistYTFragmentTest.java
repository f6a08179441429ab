/*
 * Robolectric tests of a saved YouTube playlist opened from My Music. Each test stores a
 * subscribed playlist, opens it from the tab at index 3, and checks that the fragment received
 * that playlist's id in its arguments. Paging is driven by scrolling to the end, waiting for
 * scrolling to stop, then waiting for the inner adapter's count to grow.
 */
package com.music.you.tube.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.irecyclerview.HeaderFooterAdapter;
import com.music.you.tube.irecyclerview.IRecyclerView;
import com.music.you.tube.loader.RadioLoader;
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

/** A saved YouTube playlist, paged by token; a mix ("RD") goes on from its last video through RadioLoader. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistYTFragmentTest {

    @Test
    public void savedPlaylistPagesByToken() throws Exception {
        PlaylistYTFragment playlist = openSaved("Pop Top 60", "PLpop1");
        IRecyclerView list = (IRecyclerView) playlist.getView().findViewById(R.id.recycler_playlist_content);
        // 60 videos, 49 to a page.
        waitFor("the first page", () -> videoCount(list) == 49);
        assertNotNull(findText(list, "Track 1"));
        // The second page brings in the remaining 11 videos.
        scrollToEnd(list);
        waitFor("the second page", () -> videoCount(list) == 60);
        scrollToEnd(list);
        // A further scroll brings the last video into view without changing the count.
        waitFor("the last video shown", () -> findText(list, "Track 60") != null);
    }

    @Test
    public void mixGoesOnFromItsLastVideo() throws Exception {
        // YouTube's mix of Track 10: Pop Top 60 from Track 10 on, then Track 1..9.
        PlaylistYTFragment mix = openSaved("Mix - Track 10", "RDvid00000010");
        IRecyclerView list = (IRecyclerView) mix.getView().findViewById(R.id.recycler_playlist_content);
        waitFor("the first page", () -> videoCount(list) == 49);
        scrollToEnd(list);
        waitFor("what plays after Track 58", () -> videoCount(list) == 60);
        // By the time the count reaches 60, the fragment's loader with id 1003 must be a
        // RadioLoader. Casting to Object lets the instanceof compile whatever the loader's static
        // type is.
        assertTrue((Object) mix.getLoaderManager().getLoader(1003) instanceof RadioLoader);
        scrollToEnd(list);
        waitFor("the mix's last video shown", () -> findText(list, "Track 9") != null);
    }

    /** Opens, from My Music, a YouTube playlist the user saved before. */
    private static PlaylistYTFragment openSaved(String title, String id) throws Exception {
        // The subscribed playlist, with a count of 60, is stored in the callback passed to
        // BrowseSteps.launch.
        MainActivity activity = BrowseSteps.launch(() ->
                SubPlayListOperator.getInstance().insert(new SubPlaylist(title, "", id, 60)));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).select();
        tap(findText(tabPage(activity, MyMusicFragment.class, title), title));
        // The cast throws ClassCastException if the top fragment is another screen.
        PlaylistYTFragment playlist = (PlaylistYTFragment) top(activity, R.id.content_layout);
        assertEquals(id, ((YouTubePlaylist)
                playlist.getArguments().getSerializable("YouTubePlaylist")).getId());
        return playlist;
    }

    private static int videoCount(IRecyclerView list) {
        return ((HeaderFooterAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /**
     * Waits until scrolling has stopped and the last visible position is within three of the final
     * adapter position. For example, with 52 items, position 49 or later must be visible.
     */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the list at its end", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition()
                >= list.getAdapter().getItemCount() - 3);
    }
}
