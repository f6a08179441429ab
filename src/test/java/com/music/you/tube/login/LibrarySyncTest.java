/*
 * Checks the library sync that a FavoriteVideo event starts. In the first test, a playlist is
 * seeded into the logged-in user's library on StubServers.backend and a like is posted. The test
 * waits until that playlist appears in the local database, then checks that the liked video
 * reached the server, that both rows are STABLE and that the playlist list shows the title. The
 * second test posts the same event with no user, drains the sync handler and checks that no
 * request was sent and the video stays ADD. laidOut and showsText let an assertion find text
 * inside a list without scrolling it.
 */
package com.music.you.tube.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.login.user.LoginUserInfo;
import com.music.you.tube.sync.SyncManager;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.ThreadUtils;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sync of the library: a like in the app asks for a sync, which runs for the logged-in user against
 * the backend stand-in; the merged library (here with a playlist the user made on another device)
 * lands in the database and My Music shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrarySyncTest {

    @Test
    public void likeSyncsLibraryAndMyMusicShowsMergedPlaylist() throws Exception {
        // A fresh uid on each run keeps this user's server library apart from entries already in
        // the shared backend map.
        String uid = "sync-" + System.nanoTime();
        AppPrefs.setUser(new LoginUserInfo(uid, "Bo Example", "bo@example.com", null, "FACEBOOK"));
        MainActivity activity = AppHarness.launchMain();
        // The user's library on the server already holds a playlist from another device.
        JsonObject content = new JsonObject();
        content.addProperty("id", "PL-other-device");
        content.addProperty("title", "From my tablet");
        content.addProperty("thumbnailURL", "");
        content.addProperty("isFromUserCreated", true);
        // The server entry wraps the playlist content together with its id and a status, and the
        // same id is the key at each level, so the merge can match it.
        JsonObject element = new JsonObject();
        element.addProperty("id", "PL-other-device");
        element.add("content", content);
        element.addProperty("status", "a");
        // The outer map groups entries by kind; only playlist is seeded here, and the sync adds
        // the video kind that is read below.
        Map<String, JsonObject> playlists = new LinkedHashMap<>();
        playlists.put("PL-other-device", element);
        Map<String, Map<String, JsonObject>> library = new HashMap<>();
        library.put("playlist", playlists);
        StubServers.backend.libraries.put(uid, library);

        // A list's like button posts this.
        YouTubeVideo video = new YouTubeVideo("vid-sync-1", "Synced song", "", "PT3M", "10");
        // Posting on the default EventBus is what a like button does, and the app answers it by
        // asking for a sync.
        EventBus.getDefault().post(new FavoriteVideo(video, true));
        // Seeing the seeded playlist locally means the whole round trip finished: upload, server
        // merge, download and database write.
        AppHarness.waitFor("the other device's playlist", () -> YoutubePlayListOperator.getInstance().loadDBById("PL-other-device") != null);
        // Lets the main thread apply any list refresh the sync posted before the list is laid out.
        ShadowLooper.idleMainLooper();

        Map<String, JsonObject> serverVideos = StubServers.backend.libraries.get(uid).get("video");
        assertTrue(serverVideos.containsKey("vid-sync-1"));
        YouTubePlaylist merged = YoutubePlayListOperator.getInstance().loadDBById("PL-other-device");
        assertNotNull(merged);
        // STABLE on both rows shows that the sync marked local changes as matched with the server;
        // the unsynced case below stays ADD.
        assertEquals("STABLE", merged.getSyncState());
        assertEquals("STABLE", YoutubeVideoOperator.getInstance().loadDBById("vid-sync-1").getSyncState());

        assertTrue(showsText(laidOut(activity, R.id.block_recyclerview_playlist), "From my tablet"));
    }

    @Test
    public void withoutLoggedInUserNothingIsSentAndLaterSyncsCanRun() throws Exception {
        // With no user, the sync has to be skipped without leaving SyncManager stuck in its
        // syncing state, as checked below.
        AppPrefs.setUser(null);
        AppHarness.launchMain();
        EventBus.getDefault().post(new FavoriteVideo(new YouTubeVideo("vid-nosync-1", "Kept here", "", "PT2M", "1"), true));
        // MainActivity hands the sync to the sync thread, which queues the sync itself there.
        for (int round = 0; round < 2; round++) {
            final CountDownLatch drained = new CountDownLatch(1);
            ThreadUtils.getSyncHandler().post(new Runnable() {
                @Override
                public void run() {
                    drained.countDown();
                }
            });
            // The marker runs only after every task queued before it on the sync handler, so a
            // countdown means the queue has drained up to that point; the 10-second limit turns a
            // hang into a failure.
            assertTrue(drained.await(10, TimeUnit.SECONDS));
        }
        ShadowLooper.idleMainLooper();

        assertFalse(SyncManager.isSyncing());
        assertEquals("ADD", YoutubeVideoOperator.getInstance().loadDBById("vid-nosync-1").getSyncState());
        // Counts sync-domain requests to the backend that mention this video; zero means nothing
        // about it left the device.
        assertEquals(0, AppHarness.backendRequests(r -> "sync".equals(r.get("domain").getAsString())
                && r.toString().contains("vid-nosync-1")));
    }

    /** The list with this id, laid out at full height so every row it holds is bound. */
    static View laidOut(MainActivity activity, int id) {
        // Measuring with an unspecified height lets the list grow to hold all its rows at a width
        // of 1080, so the layout that follows binds every row instead of only those one screen
        // would show.
        View list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Depth-first walk of the view tree that returns true as soon as any TextView's text equals
     * the given string exactly, and false only after every branch has failed.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
