/*
 * Walks a user from the player's more menu to an artist page and through its three tabs. It also
 * covers an artist left at once, one with no refs, and one whose lists come back empty or missing.
 * Most steps poll with AppHarness.waitFor, because the artist lookup and the tab contents load in
 * the background. chooserRows, child and shown each wrap one such wait and return what it found. A
 * one-element array or a list carries each result out of its lambda. endPlayback runs after the
 * test so the playback it starts does not carry into other tests.
 */
package com.music.you.tube.fragment;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.net.model.Artist;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The artist page from the player's more menu: header, top tracks, popular videos and albums tabs. */
@RunWith(RobolectricTestRunner.class)
public class ArtistFragmentTest {

    @After
    public void stopPlaying() throws Exception {
        AppHarness.endPlayback();
    }

    /** The player looks the video's artists up in the background: open its more menu once they are in. */
    private static RecyclerView chooserRows(MainActivity activity) {
        // Each failed poll dismisses the dialog so that the next tap opens a fresh one with the
        // current rows.
        RecyclerView[] rows = new RecyclerView[1];
        AppHarness.waitFor("the artists in the more menu", () -> {
            activity.findViewById(R.id.iv_playing_header_more).performClick();
            Dialog chooser = Library.dialog();
            rows[0] = (RecyclerView) chooser.findViewById(R.id.share_bottom_appinfos);
            // The artist is expected at row 1, so fewer than two rows means the lookup has not
            // come in yet.
            if (rows[0].getAdapter().getItemCount() < 2) {
                chooser.dismiss();
                return false;
            }
            return true;
        });
        return rows[0];
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type, String tag) {
        List<T> found = new ArrayList<>();
        AppHarness.waitFor(type.getSimpleName() + " in " + parent, () -> {
            // Cleared on each poll so that matches from an earlier poll are not counted twice.
            found.clear();
            // null until the tabs have added their first fragment
            List<Fragment> children = parent.getChildFragmentManager().getFragments();
            for (Fragment f : children == null ? new ArrayList<Fragment>() : children) {
                // A null tag accepts any fragment of the type; otherwise each candidate is cast to
                // BaseFragment to compare its fragment tag.
                if (type.isInstance(f) && (tag == null || tag.equals(((BaseFragment) f).getFragmentTag()))) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static int rowsOnceLoaded(Fragment tab, int id) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(id);
        // Rows count as loaded once any title shows or the list has more than one child; the
        // adapter's item count is then returned.
        AppHarness.waitFor("the tab's rows", () -> Library.shownTitles(list).size() > 0 || list.getChildCount() > 1);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void playerMoreMenuOpensTheArtistWithItsTabs() throws Exception {
        AppHarness.freshStart();
        Library.allowMobileData();
        // Stores the video that the liked list's play button starts, which brings up the player
        // with its more menu.
        Library.video("vid00000001", true, 0);
        MainActivity activity = AppHarness.launchMain();
        Library.tap(Library.find(activity, LikedFragment.class).getView(), R.id.iv_top_play);

        RecyclerView chooser = chooserRows(activity);
        assertEquals("Artist 1", ((TextView) Library.row(chooser, 1).findViewById(R.id.tv_app_name)).getText().toString());
        Library.row(chooser, 1).performClick();

        ArtistFragment artist = Library.find(activity, ArtistFragment.class);
        assertEquals("Artist 1", ((TextView) artist.getView().findViewById(R.id.artist_name)).getText().toString());
        // The header's video count for Artist 1.
        assertEquals("3", ((TextView) artist.getView().findViewById(R.id.artist_mv_count)).getText().toString());
        TabLayout tabs = (TabLayout) artist.getView().findViewById(R.id.tab_layout);
        AppHarness.waitFor("the artist's three tabs", () -> tabs.getTabCount() == 3);
        assertEquals(Arrays.asList(activity.getString(R.string.tab_text_artist_top_tracks),
                activity.getString(R.string.tab_text_artist_popular), activity.getString(R.string.tab_text_artist_album)),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(),
                        tabs.getTabAt(2).getText().toString()));

        // The top tracks and popular videos tabs both use ArtistVideosFragment, so their fragment
        // tags tell them apart.
        ArtistVideosFragment top = child(artist, ArtistVideosFragment.class, "ARTIST_TOPTRACKS");
        RecyclerView topRows = (RecyclerView) top.getView().findViewById(R.id.artist_recycler_playlist_content);
        AppHarness.waitFor("the top tracks", () -> Library.shownTitles(topRows).size() == 3);
        assertEquals(3, Library.shownTitles(topRows).size());
        ArtistVideosFragment popular = child(artist, ArtistVideosFragment.class, "ARTIST_POPULAR_VIDEOS");
        RecyclerView popularRows = (RecyclerView) popular.getView().findViewById(R.id.artist_recycler_playlist_content);
        AppHarness.waitFor("the popular videos", () -> Library.shownTitles(popularRows).size() == 4);
        assertEquals(4, Library.shownTitles(popularRows).size());

        // The album tab's fragment is looked for only after this tab is selected.
        tabs.getTabAt(2).select();
        ArtistPlaylistFragment albums = child(artist, ArtistPlaylistFragment.class, null);
        RecyclerView albumRows = (RecyclerView) albums.getView().findViewById(R.id.artist_recycler_playlist_content);
        List<View> album = new ArrayList<>();
        AppHarness.waitFor("the album", () -> {
            album.clear();
            Library.row(albumRows, 0);
            for (int i = 0; i < albumRows.getChildCount(); i++) {
                // Only children with a playlist title count as album rows; any other child of the
                // list lacks that view.
                View title = albumRows.getChildAt(i).findViewById(R.id.tv_channel_playlist_title);
                if (title != null) {
                    album.add(albumRows.getChildAt(i));
                }
            }
            return !album.isEmpty();
        });
        assertEquals(1, album.size());
        // Opens the album as a PlaylistYTFragment tagged ARTIST_ALBUMS, titled with the album
        // row's title.
        album.get(0).findViewById(R.id.ll_play_item).performClick();
        PlaylistYTFragment opened = Library.find(activity, PlaylistYTFragment.class);
        assertEquals("ARTIST_ALBUMS", opened.getFragmentTag());
        assertEquals(((TextView) album.get(0).findViewById(R.id.tv_channel_playlist_title)).getText().toString(),
                ((Toolbar) opened.getView().findViewById(R.id.toolbar)).getTitle().toString());

        // The same artist left at once, before its playlists come in; then an artist with no refs.
        activity.showArtist((Artist) artist.getArguments().getSerializable("artist"));
        // The transaction is run at once so that the back press leaves this new page, not the
        // previous one.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        int[] polls = {0};
        // This condition is false for the first ten polls and true on the eleventh. It only lets
        // time pass, so the lookup of the page just left can come in after the page has gone.
        AppHarness.waitFor("the playlists' lookup", () -> ++polls[0] > 10);
        Artist bare = new Artist();
        bare.setName("Artist 2");
        shown(activity, "Artist 2", bare);

        // An artist whose top tracks list is empty and whose only album is gone: both tabs offer
        // the retry text.
        ArtistFragment third = shown(activity, "Artist 3", new Gson().fromJson("{\"name\":\"Artist 3\",\"refs\":{"
                + "\"TopTracks\":{\"id\":\"PLempty1\"},\"Albums\":[{\"id\":\"PLgone\"}]}}", Artist.class));
        // Both tabs must reach the retry text: top tracks for the empty list, albums for the album
        // that is gone.
        for (Fragment tab : new Fragment[]{child(third, ArtistVideosFragment.class, "ARTIST_TOPTRACKS"),
                child(third, ArtistPlaylistFragment.class, null)}) {
            // The tab's view may not exist yet on early polls, so null is checked before
            // findViewById.
            AppHarness.waitFor("the retry text in " + tab, () -> tab.getView() != null
                    && tab.getView().findViewById(R.id.artist_tv_fragment_text_retry).getVisibility() == View.VISIBLE);
        }
    }

    /** The artist as MainActivity.showArtist opens it, once its page shows the name. */
    private static ArtistFragment shown(MainActivity activity, String name, Artist artist) {
        // Library.find can still return the previous artist's page, so the poll also waits until
        // the page's name matches.
        activity.showArtist(artist);
        ArtistFragment[] shown = new ArtistFragment[1];
        AppHarness.waitFor(name + "'s page", () -> {
            shown[0] = Library.find(activity, ArtistFragment.class);
            return shown[0] != null && shown[0].getView() != null && name.equals(
                    ((TextView) shown[0].getView().findViewById(R.id.artist_name)).getText().toString());
        });
        return shown[0];
    }
}
