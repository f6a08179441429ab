/*
 * Exercises three backend jobs against StubServers. The first clears ApiKeyHolder.apiKey and
 * checks that the key bundled in resources is used until the fetched key fills the field. The
 * second calls PlaylistItemsLoader directly and checks that a curated playlist's missing video is
 * dropped and logged under that playlist's id. The third plays a radio station through the app,
 * skips one track with the panel's next button and waits for a skip report carrying the track, the
 * station and the playlist.
 */
package com.music.you.tube.net;

import android.content.Context;

import com.google.gson.JsonObject;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.event.radio.RadioItemClickEvent;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.loader.PlaylistItemsLoader;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.ApiKeyHolder;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Backend jobs: the API key fetch, error logs from a curated playlist, radio reports. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    @Test
    public void fetchedApiKeyReplacesBundledKey() throws Exception {
        StubServers.start();
        Context app = RuntimeEnvironment.getApplication();
        // An empty field makes getApiKey return the key bundled in resources, as the next
        // assertion checks.
        ApiKeyHolder.apiKey = "";
        assertEquals(app.getString(R.string.apikey), ApiKeyHolder.getApiKey(app));
        // The fetch runs asynchronously, so the field is polled until the server's key lands in
        // it.
        waitFor("the fetched api key", () -> !ApiKeyHolder.apiKey.isEmpty());
        assertEquals("stand-in-api-key", ApiKeyHolder.getApiKey(app));
    }

    /** A curated playlist's video YouTube no longer has is left out and reported to the backend's error log. */
    @Test
    public void missingVideoIsLeftOutAndLogged() throws Exception {
        StubServers.start();
        YouTubePlaylist playlist = new YouTubePlaylist("Rock Live", "", "PLrock2", 3);
        // loadInBackground is called directly, so it runs on the test thread and returns the list
        // at once, with offsets 0 and 49 passed straight to the loader.
        List<YouTubeVideo> videos = new PlaylistItemsLoader(RuntimeEnvironment.getApplication(), playlist, 0, 49).loadInBackground();
        // Only two videos come back, in server order, once the missing one has been dropped.
        assertEquals(2, videos.size());
        assertEquals("vid00000068", videos.get(0).getId());
        assertEquals("vid00000069", videos.get(1).getId());
        JsonObject log = null;
        // Loops over a copy so entries appended meanwhile don't disturb the iteration.
        for (JsonObject l : new ArrayList<>(StubServers.backend.logs)) {
            if ("video_not_exit".equals(l.get("key").getAsString())
                    && "PLrock2".equals(l.getAsJsonObject("log").get("playlistId").getAsString())) {
                log = l;
            }
        }
        assertNotNull(log);
        // videoId is a JSON array, so missing ids are reported as a list even when there is only
        // one.
        assertEquals("[\"vidRemoved01\"]", log.getAsJsonObject("log").get("videoId").toString());
    }

    /** Skipping a radio track (the panel's next button) reports that track and its station, and plays the next. */
    @Test
    public void radioSkipIsReported() throws Exception {
        AppHarness.onWifi();
        AppHarness.freshEventBus();
        MainActivity activity = AppHarness.launchMain();
        YouTubePlaylist station = new YouTubePlaylist("Chill Station", "", "PLchill", 3);
        station.setKind("youtubeX#shuffleChannel");
        EventBus.getDefault().post(new RadioItemClickEvent(station));
        // The station's first track has to be playing before next is pressed; otherwise there
        // would be no track to report as skipped.
        waitFor("the station's first track playing", () -> PlayService.getCurrentVideo() != null && "vid00000070".equals(PlayService.getCurrentVideo().getId()));

        activity.findViewById(R.id.iv_playing_bottom_next).performClick();
        waitFor("the next track playing", () -> "vid00000071".equals(PlayService.getCurrentVideo().getId()));
        // The report is sent asynchronously after the skip, so it is polled from a copy; each
        // field ties it to the skipped track vid00000070, not to the track now playing.
        waitFor("the skip report", () -> new ArrayList<>(StubServers.backend.reports).stream().anyMatch(r ->
                r.has("vid") && "vid00000070".equals(r.get("vid").getAsString())
                        && "channel".equals(r.get("station").getAsString())
                        && "PLchill".equals(r.get("playlistId").getAsString())
                        && "Artist 0".equals(r.get("artists").getAsString())));
    }
}
