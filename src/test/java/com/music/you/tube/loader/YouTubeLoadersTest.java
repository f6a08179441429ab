/*
 * Runs the app's YouTube loaders against local stub servers and checks what each one parses. The
 * cases are search results mixing playlists and videos with paging tokens, playlist pages,
 * playlists fetched by id, and mix lists that wrap around. They also cover a signed-in user's
 * playlists, the import of their videos into the local database, and the log sent to the backend
 * when the day's quota is spent. The static load helper drives a loader as LoaderManager would and
 * waits until the main looper delivers the result; playlistsById calls the fetch method directly
 * instead.
 */
package com.music.you.tube.loader;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.support.v4.content.Loader;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.gson.JsonObject;
import com.music.you.tube.AppHarness;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.util.ApiKeyHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The YouTube jobs, each run through its loader as the screens start it (startLoading, forceLoad,
 * the result delivered on the main looper), against the YouTube stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeLoadersTest {
    /**
     * Robolectric's application context, passed to every loader and set again before each test.
     */
    private Application app;

    @Before
    public void startServers() throws Exception {
        // Tests read and change the stub servers' state (quota use, backend logs), so the servers
        // are started before each test.
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs a loader as LoaderManager does and waits (bounded) for the result it delivers. */
    @SuppressWarnings("unchecked")
    static <T> T load(Loader<T> loader) throws InterruptedException {
        // Single-element arrays let the anonymous listener hand data out; done tells a delivered
        // null apart from no delivery yet.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        loader.registerListener(0, new Loader.OnLoadCompleteListener<T>() {
            @Override
            public void onLoadComplete(Loader<T> l, T data) {
                result[0] = data;
                done[0] = true;
            }
        });
        // startLoading then forceLoad is the order LoaderManager uses; forceLoad makes a fresh
        // background load run, and its result is posted back to the listener.
        loader.startLoading();
        loader.forceLoad();
        AppHarness.waitFor("the loader's result", () -> done[0]);
        // Checked again after the wait so a missing delivery fails with this message instead of
        // returning null.
        assertTrue("loader delivered nothing", done[0]);
        return (T) result[0];
    }

    @Test
    public void searchFindsVideosAndPlaylistsThenNextPage() throws Exception {
        // An empty token asks for the first page: 49 items, the 2 playlists first, then videos
        // Track 1 to Track 47.
        List<Object> first = load(new SearchLoader(app, "pop", ""));
        assertEquals(49, first.size());
        YouTubePlaylist playlist = (YouTubePlaylist) first.get(0);
        assertEquals("PLpop1", playlist.getId());
        assertEquals("Pop Top 60", playlist.getTitle());
        assertEquals(60, playlist.getNumberOfVideos());
        assertTrue(first.get(1) instanceof YouTubePlaylist);
        YouTubeVideo video = (YouTubeVideo) first.get(2);
        assertEquals("vid00000001", video.getId());
        assertEquals("Track 1", video.getTitle());
        assertEquals("3:07", video.getDuration());
        assertEquals("1.0K views", video.getViewCount());
        assertEquals("http://data-server.example:8101/thumb/vid00000001-medium.jpg", video.getThumbnailURL());
        // Every item of a page carries the same next-page token; it is checked here on a video and
        // on a playlist.
        String token = video.getNextToken();
        assertFalse(token.isEmpty());
        assertEquals(token, playlist.getNextToken());

        List<Object> second = load(new SearchLoader(app, "pop", token));
        // The second page holds the remaining 63 − 47 = 16 videos, Track 48 to Track 63, and the
        // last one's empty token marks the end.
        assertEquals(16, second.size());
        assertEquals("Track 48", ((YouTubeVideo) second.get(0)).getTitle());
        assertEquals("Track 63", ((YouTubeVideo) second.get(15)).getTitle());
        assertEquals("", ((YouTubeVideo) second.get(15)).getNextToken());
    }

    @Test
    public void playlistPageThenNextPage() throws Exception {
        // The first page holds Track 1 to 49; the second holds the other 11 of the playlist's 60,
        // Track 50 to 60.
        List<YouTubeVideo> first = load(new PlaylistPageLoader(app, "PLpop1", ""));
        assertEquals(49, first.size());
        YouTubeVideo video = first.get(0);
        assertEquals("Track 1", video.getTitle());
        assertEquals("PLpop1", video.getPlaylistId());
        // The loader asks only for the default thumbnail (fields), which is what comes back.
        assertEquals("http://data-server.example:8101/thumb/vid00000001.jpg", video.getThumbnailURL());
        assertEquals("3:07", video.getDuration());
        String token = first.get(48).getNextToken();
        assertFalse(token.isEmpty());

        List<YouTubeVideo> second = load(new PlaylistPageLoader(app, "PLpop1", token));
        assertEquals(11, second.size());
        assertEquals("Track 50", second.get(0).getTitle());
        assertEquals("Track 60", second.get(10).getTitle());
        assertEquals("", second.get(10).getNextToken());
    }

    @Test
    public void playlistsById() {
        // fetchPlaylists runs the fetch on this thread with no loader. The unknown id yields
        // nothing, so three ids give two playlists in request order.
        List<YouTubePlaylist> playlists = new PlaylistsByIdLoader(app,
                Arrays.asList("PLalbum1", "PLrock1", "PLunknown")).fetchPlaylists();
        assertEquals(2, playlists.size());
        assertEquals("First Album", playlists.get(0).getTitle());
        assertEquals(4, playlists.get(0).getNumberOfVideos());
        assertEquals("http://data-server.example:8101/thumb/PLalbum1-medium.jpg", playlists.get(0).getThumbnailURL());
        assertEquals("Rock Anthems", playlists.get(1).getTitle());
    }

    @Test
    public void mixRelatedVideos() throws Exception {
        // A mix built on video 5, asked for what follows video 10, returns the next 20: Track 11
        // to Track 30, each tagged with the mix's id.
        List<YouTubeVideo> related = load(new RadioLoader(app, "RDvid00000005", "vid00000010"));
        assertEquals(20, related.size());
        assertEquals("vid00000011", related.get(0).getId());
        assertEquals("Track 11", related.get(0).getTitle());
        assertEquals("RDvid00000005", related.get(0).getPlaylistId());
        assertEquals("Track 30", related.get(19).getTitle());
        // The mix goes round its playlist: after the last track comes the first.
        List<YouTubeVideo> wrapped = load(new RadioLoader(app, "RDvid00000005", "vid00000058"));
        List<String> ids = new ArrayList<>();
        for (YouTubeVideo v : wrapped) {
            ids.add(v.getId());
        }
        // After video 58 come 59 and 60, then the list wraps to 1 through 4, six ids in all.
        assertEquals(Arrays.asList("vid00000059", "vid00000060", "vid00000001", "vid00000002",
                "vid00000003", "vid00000004"), ids);
    }

    @Test
    public void userPlaylistsImportedWithTheirVideos() throws Exception {
        // The device holds the user's Google account; MainActivity builds the credential this way.
        Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account("listener@example.com", "com.google"));
        // The client factory is given the credential first, and the account name is then set on
        // that same object before the loader runs.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(app,
                Arrays.asList("profile", "https://www.googleapis.com/auth/youtube"));
        YouTubeClientFactory.setCredential(credential);
        credential.setSelectedAccountName("listener@example.com");

        List<YouTubePlaylist> mine = load(new UserPlaylistsLoader(app));
        assertEquals(2, mine.size());
        assertEquals("My Road Trip", mine.get(0).getTitle());
        assertEquals(7, mine.get(0).getNumberOfVideos());
        assertEquals("My Quiet Songs", mine.get(1).getTitle());
        // one of its three videos is private: it has no details, and still counts
        assertEquals(3, mine.get(1).getNumberOfVideos());

        // One of its videos was played before (PlayService stores it so).
        YouTubeVideo played = new YouTubeVideo();
        played.setId("vid00000046");
        played.setTitle("Track 46");
        // The history time marks the video as played before; the import must fill in its details
        // and keep this field.
        played.setHistoryTime("1500000000000");
        YoutubeVideoOperator.getInstance().insert(played);

        // MainActivity.importPlaylists: store the chosen playlists, then import their videos.
        YoutubePlayListOperator.getInstance().insertList(mine);
        // Everything after the playlists are stored sits in try, so the cleanup in finally runs
        // even when a check fails.
        try {
            // The loader returns the ids of the playlists it imported, in request order.
            List<String> imported = load(new PlaylistVideoImportLoader(app, Arrays.asList("PLmine1", "PLmine2")));
            assertEquals(Arrays.asList("PLmine1", "PLmine2"), imported);
            List<YouTubeVideo> trip = PlayListVideoOperator.getInstance().loadByPLaylistId("PLmine1");
            assertEquals(7, trip.size());
            // The video that was already stored gets its duration and thumbnail from the import,
            // while its title and history time stay.
            YouTubeVideo stored = YoutubeVideoOperator.getInstance().loadById("vid00000046");
            assertNotNull(stored);
            assertEquals("Track 46", stored.getTitle());
            assertEquals("4:22", stored.getDuration());
            assertEquals("http://data-server.example:8101/thumb/vid00000046-medium.jpg", stored.getThumbnailURL());
            assertEquals("1500000000000", stored.getHistoryTime());
            assertEquals(3, PlayListVideoOperator.getInstance().loadByPLaylistId("PLmine2").size());
            // The private video has no details, so it is stored with the duration NA rather than
            // skipped; that is why PLmine2 still has three links.
            assertEquals("NA", YoutubeVideoOperator.getInstance().loadById("vidPrivate01").getDuration());
            assertEquals("5:17", YoutubeVideoOperator.getInstance().loadById("vid00000071").getDuration());
        } finally {
            // The database outlives this test: leave no imported playlist or played video behind.
            for (PlaylistVideo link : PlayListVideoOperator.getInstance().loadAllDB()) {
                // Only links of the imported playlists are removed; the prefix matches PLmine1 and
                // PLmine2.
                if (link.getPlayListId().startsWith("PLmine")) {
                    PlayListVideoOperator.getInstance().dbDelete(link);
                }
            }
            for (YouTubePlaylist playlist : mine) {
                YoutubePlayListOperator.getInstance().dbDelete(playlist);
            }
            YoutubeVideoOperator.getInstance().dbDelete(played);
        }
    }

    @Test
    public void quotaErrorIsReportedAsErrorLog() throws Exception {
        // The day's units of the key the app uses (once the fetched key has arrived) are spent.
        ApiKeyHolder.getApiKey(app);
        // The first call starts fetching a key; waiting until apiKey is non-empty makes the next
        // call return the fetched key, the one the loader sends.
        AppHarness.waitFor("the fetched api key", () -> !ApiKeyHolder.apiKey.isEmpty());
        String key = ApiKeyHolder.getApiKey(app);
        // Logs recorded before this point are skipped below, so only logs caused by this search
        // count.
        int logsBefore = StubServers.backend.logs.size();
        // Setting the key's used units to the daily quota makes the YouTube stub refuse the search
        // with a quota error.
        StubServers.youtube.unitsUsed.put(key, StubServers.youtube.quotaPerDay);
        try {
            // On the quota error the loader delivers an empty list rather than failing.
            assertTrue(load(new SearchLoader(app, "rock", "")).isEmpty());
        } finally {
            // Removed in finally so later searches with this key are not refused.
            StubServers.youtube.unitsUsed.remove(key);
        }
        JsonObject log = null;
        // Only the new logs are scanned; if several match, the last one read is kept.
        for (int i = logsBefore; i < StubServers.backend.logs.size(); i++) {
            if ("akey_exhuast".equals(StubServers.backend.logs.get(i).get("key").getAsString())) {
                log = StubServers.backend.logs.get(i).getAsJsonObject("log");
            }
        }
        assertNotNull("no akey_exhuast log", log);
        assertEquals(key, log.get("akey").getAsString());
        // The message must carry the API's reason, quotaExceeded, along with the key that was
        // spent.
        assertTrue(log.get("mesg").getAsString().contains("quotaExceeded"));
    }
}
