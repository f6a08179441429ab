package com.music.you.tube.block;

import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.greendao.entity.YouTubePlaylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The block managers' failure path (loading the blocks themselves is DiscoveryFragmentTest's and
 * RadioFragmentTest's, through the screens).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockManagersTest {

    /** The backend answers code 404 for a block it doesn't know: the block ends empty and not loading. */
    @Test
    public void unknownBlockEndsEmpty() throws Exception {
        // The stub backend answers 404 for an id it doesn't know, such as g-unknown.
        StubServers.start();
        ChannelBlock block = new ChannelBlock();
        block.id = "g-unknown";
        block.kind = "youtubeX#genera";
        // Empty lists, so the isEmpty check below shows that nothing was added on failure.
        block.playlists = new ArrayList<>();
        block.featuredPlaylists = new ArrayList<>();
        // A one-element array, so the callback can record the call.
        final boolean[] empty = {false};
        ChannelBlockManager.getInstance().requestPlaylists(block, new DataCallback<YouTubePlaylist>() {
            @Override
            public void onLoaded(List<YouTubePlaylist> playlists) {
            }

            @Override
            public void onEmpty() {
                empty[0] = true;
            }
        });
        // loading is already set when requestPlaylists returns, before any answer arrives.
        assertTrue(block.loading);
        waitFor("the empty answer", () -> empty[0]);

        assertFalse(block.loading);
        assertTrue(block.featuredPlaylists.isEmpty());
    }
}
