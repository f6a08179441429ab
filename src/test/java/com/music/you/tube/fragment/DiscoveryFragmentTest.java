/*
 * Drives the Discovery tab, the second tab, through BrowseSteps as a user would: it waits for
 * texts, taps them and reads the screen on top of content_layout. The first test checks that genre
 * blocks show their titles rather than their ids. From there it opens a playlist card, then a
 * genre's More and a playlist from the channel screen. The second test makes the backend fail
 * genera/listall, so the tab shows its retry text. It then lets the tap on retry load the blocks
 * once the failure is lifted.
 */
package com.music.you.tube.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.block.ChannelBlockManager;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

import static com.music.you.tube.fragment.BrowseSteps.findText;
import static com.music.you.tube.fragment.BrowseSteps.tabPage;
import static com.music.you.tube.fragment.BrowseSteps.tap;
import static com.music.you.tube.fragment.BrowseSteps.top;
import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Discovery tab: genre blocks with their playlist cards; a card and a genre's "More" open their screens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    @Test
    public void genreCardOpensPlaylistAndMoreOpensChannel() throws Exception {
        final MainActivity activity = BrowseSteps.launch();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View page = tabPage(activity, DiscoveryFragment.class, "Pop Ballads");
        // The rock block can arrive after the pop block, so it gets its own wait.
        waitFor("the rock block", () -> findText(page, "Rock Live") != null);
        // Each block is headed by its genre's title.
        assertNotNull(findText(page, "Pop"));
        assertNotNull(findText(page, "Rock"));
        // The block's id must not appear as its header.
        assertNull(findText(page, "g-pop"));

        tap(findText(page, "Pop Ballads"));
        PlaylistFragment playlist = (PlaylistFragment) top(activity, R.id.content_layout);
        assertEquals("Pop Ballads", String.valueOf(((Toolbar) playlist.getView().findViewById(R.id.toolbar)).getTitle()));
        // Back to the Discovery page; the page view found above is used again after this.
        activity.onBackPressed();

        // The title's parent is the block's header, which also holds that block's More button.
        View popBlock = (View) findText(page, "Pop").getParent();
        tap(popBlock.findViewById(R.id.block_more));
        final ChannelFragment channel = (ChannelFragment) top(activity, R.id.content_layout);
        // The channel loads its playlists after it opens.
        waitFor("the channel's playlists", () -> findText(channel.getView(), "Pop Top 60") != null);
        assertEquals("Pop", String.valueOf(((Toolbar) channel.getView().findViewById(R.id.toolbar)).getTitle()));
        tap(findText(channel.getView(), "Pop Top 60"));
        playlist = (PlaylistFragment) top(activity, R.id.content_layout);
        assertEquals("Pop Top 60", String.valueOf(((Toolbar) playlist.getView().findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void failedGenreLoadOffersRetry() throws Exception {
        StubServers.start();
        // The finally below lifts this failure, so the retry can succeed and other tests see a
        // working backend.
        StubServers.backend.failing.add("genera/listall");
        View shown;
        try {
            // The app asked for the genres as it started (YTApplication); let that answer land, then
            // hold none, as after a failed answer.
            List<ChannelBlock> before = new ArrayList<>(ChannelBlockManager.getInstance().getBlocks());
            // Waits up to 60 rounds of 50 ms looper time plus 50 ms real sleep for the start-up
            // answer to change the block list. It stops at the first change and gives up after the
            // 60th round.
            for (int i = 0; i < 60 && before.equals(ChannelBlockManager.getInstance().getBlocks()); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            // Clearing the blocks before launch leaves the tab with none, so it must fetch them
            // and meets the failure.
            MainActivity activity = BrowseSteps.launch(() -> ChannelBlockManager.getInstance().getBlocks().clear());
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
            shown = tabPage(activity, DiscoveryFragment.class, "Tap to retry");
        } finally {
            StubServers.backend.failing.remove("genera/listall");
        }
        // Copied into a variable assigned once, so the lambdas below can use it.
        View page = shown;
        View spinner = page.findViewById(R.id.progress_bar_fragment_loading);
        assertEquals(View.GONE, spinner.getVisibility());
        // The failure was lifted in the finally, so this retry fetches the blocks; the spinner
        // shows at once and hides when they arrive.
        page.findViewById(R.id.tv_fragment_text_retry).performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor("the genre blocks", () -> findText(page, "Rock Live") != null);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_fragment_text_retry).getVisibility());
    }
}
