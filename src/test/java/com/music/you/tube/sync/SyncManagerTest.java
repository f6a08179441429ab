/*
 * Checks the merge a sync performs between the local database and the backend's per-user library.
 * StubServers.backend.libraries keeps that library as maps from a section ("playlist", "video",
 * "playlistVideo") to entries keyed by id. A user set through AppPrefs.setUser followed by
 * launchMain starts syncing. The tests then post FavoriteVideo or SyncRequestEvent and poll with
 * waitFor until the database or the server shows the result and SyncManager.isSyncing is false.
 * The last two tests append System.nanoTime to the user id so that each starts with a library of
 * its own.
 */
package com.music.you.tube.sync;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.music.you.tube.AppHarness;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.SyncRequestEvent;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.login.user.LoginUserInfo;
import com.music.you.tube.util.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServers;

import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sync merge's rules (the round trip itself is LibrarySyncTest's): the server's library is the
 * whole truth, so a playlist deleted on another device goes here too, and the server's playlist
 * links keep their order; a playlist deleted here leaves the server with its links.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Test
    public void serverLibraryReplacesLocalAndKeepsLinkOrder() throws Exception {
        // A fresh event bus and database keep earlier tests' subscribers and rows out of the
        // merge.
        AppHarness.freshEventBus();
        AppHarness.freshDatabase();
        AppPrefs.setUser(new LoginUserInfo("fb-sync-1", "Sync User", "sync-user@example.invalid", "", "facebook"));
        AppHarness.launchMain();
        // Synced before, deleted on another device since.
        YoutubePlayListOperator.getInstance().insertStable(new YouTubePlaylist("PLgone", "Old list", "", true, "STABLE"));
        YouTubeVideo liked = new YouTubeVideo("vid00000009", "Track 9", "", "PT3M", "9 views");
        EventBus.getDefault().post(new FavoriteVideo(liked, true));

        // PLsynced1 is never inserted here, so its arrival shows that the server's library has
        // been merged in.
        waitFor("the synced playlist saved", () -> YoutubePlayListOperator.getInstance().loadDBById("PLsynced1") != null);
        Map<String, JsonObject> serverVideos = StubServers.backend.libraries.get("fb-sync-1").get("video");
        // The liked video reached the server with status "f".
        assertEquals("f", serverVideos.get("vid00000009").get("status").getAsString());
        assertNull(YoutubePlayListOperator.getInstance().loadDBById("PLgone"));
        assertEquals("Road Trip", YoutubePlayListOperator.getInstance().loadDBById("PLsynced1").getTitle());
        // The server's link order becomes orderIndex: vid00000002 gets 0 and vid00000003 gets 1.
        PlaylistVideo first = PlayListVideoOperator.getInstance().loadDBByPLaylistIdAndVideoId("PLsynced1", "vid00000002");
        PlaylistVideo second = PlayListVideoOperator.getInstance().loadDBByPLaylistIdAndVideoId("PLsynced1", "vid00000003");
        assertEquals(0, first.getOrderIndex().intValue());
        assertEquals(1, second.getOrderIndex().intValue());
        YouTubeVideo local = YoutubeVideoOperator.getInstance().loadDBById("vid00000009");
        assertTrue(local.getIsFavorite());
        // After the round trip the local liked video keeps its favorite flag and is marked STABLE.
        assertEquals("STABLE", local.getSyncState());
    }

    /** Deleting a synced playlist (its row's delete icon) takes it and its links off the server. */
    @Test
    public void deletedPlaylistLeavesServerWithItsLinks() throws Exception {
        AppHarness.freshEventBus();
        AppHarness.freshDatabase();
        final String uid = "fb-sync-" + System.nanoTime();
        AppPrefs.setUser(new LoginUserInfo(uid, "Sync User", "sync-user@example.invalid", "", "facebook"));
        AppHarness.launchMain();
        // Inserted with a null sync state, so the first sync uploads it; the wait ends once the
        // row reads STABLE.
        YoutubePlayListOperator.getInstance().insert(new YouTubePlaylist("PLmine", "Mine", "", true, null));
        PlayListVideoOperator.getInstance().insert(new PlaylistVideo("PLmine", "vid00000004", "1", null, 0));
        EventBus.getDefault().post(new SyncRequestEvent());
        // All three conditions are needed, since the library can exist on the server while a sync
        // is still running.
        waitFor("the library uploaded", () -> StubServers.backend.libraries.containsKey(uid) && !SyncManager.isSyncing()
                && "STABLE".equals(YoutubePlayListOperator.getInstance().loadDBById("PLmine").getSyncState()));
        // The server keys a link as playlist id, a slash, then video id.
        assertTrue(StubServers.backend.libraries.get(uid).get("playlistVideo").containsKey("PLmine/vid00000004"));

        // What UserMusicAdapter.removePlaylist does.
        YoutubePlayListOperator.getInstance().delete(YoutubePlayListOperator.getInstance().loadDBById("PLmine"));
        // The playlist row and its links are both removed locally before the sync is requested.
        PlayListVideoOperator.getInstance().deleteByPlaylistId("PLmine");
        EventBus.getDefault().post(new SyncRequestEvent());
        waitFor("the playlist removed on the server", () -> !StubServers.backend.libraries.get(uid).get("playlist").containsKey("PLmine")
                && !SyncManager.isSyncing());
        // The server's playlistVideo section is empty, so the link went with its playlist.
        assertTrue(StubServers.backend.libraries.get(uid).get("playlistVideo").isEmpty());
        assertNull(PlayListVideoOperator.getInstance().loadDBByPLaylistIdAndVideoId("PLmine", "vid00000004"));
    }

    /** A reply the merge can't read is told as a failure and leaves nothing behind for the next sync. */
    @Test
    public void failedMergeLeavesNothingForTheNextSync() throws Exception {
        AppHarness.freshEventBus();
        AppHarness.freshDatabase();
        final String uid = "fb-sync-" + System.nanoTime();
        // The library is put on the server before login, so the first sync reads a readable
        // playlist and a liked video whose content is a plain string.
        Map<String, Map<String, JsonObject>> library = new HashMap<>();
        library.put("playlist", new HashMap<>(Collections.singletonMap("PL-half", new JsonParser().parse("{\"id\":\"PL-half\","
                + "\"content\":{\"id\":\"PL-half\",\"title\":\"Half read\",\"isFromUserCreated\":true},\"status\":\"a\"}").getAsJsonObject())));
        // a liked video whose content is not an object: the merge stops at it
        library.put("video", new HashMap<>(Collections.singletonMap("vid-bad",
                new JsonParser().parse("{\"id\":\"vid-bad\",\"content\":\"not an object\",\"status\":\"f\"}").getAsJsonObject())));
        StubServers.backend.libraries.put(uid, library);
        AppPrefs.setUser(new LoginUserInfo(uid, "Sync User", "sync-user@example.invalid", "", "facebook"));
        AppHarness.launchMain();
        EventBus.getDefault().post(new SyncRequestEvent());
        // The failed merge leaves no row to wait for, so completion is detected by counting sync
        // requests at the backend.
        waitFor("the first sync", () -> syncs(uid) >= 1 && !SyncManager.isSyncing());
        // Even the readable playlist is absent after the failed merge.
        assertNull(YoutubePlayListOperator.getInstance().loadDBById("PL-half"));

        // The server's library is emptied; the next sync brings nothing of the failed one in.
        library.get("playlist").clear();
        library.get("video").clear();
        // The count taken here makes the second wait require a new sync request.
        int before = syncs(uid);
        EventBus.getDefault().post(new SyncRequestEvent());
        waitFor("the second sync", () -> syncs(uid) > before && !SyncManager.isSyncing());
        assertNull(YoutubePlayListOperator.getInstance().loadDBById("PL-half"));
    }

    /**
     * Counts backend requests whose domain is "sync" and whose JSON text contains the user id
     * anywhere.
     */
    private static int syncs(String uid) {
        return AppHarness.backendRequests(r -> "sync".equals(r.get("domain").getAsString()) && r.toString().contains(uid));
    }
}
