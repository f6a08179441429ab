/*
 * Robolectric tests of the radio tab using the stub backend. radioPage waits until the
 * RadioFragment's view shows both station titles. playStation taps a station and waits until
 * PlayService's current video changes to a track whose radio parameter names that station's
 * playlist. indicator climbs from a title view to its row to read the row's playing marker, and
 * stationRequests counts the backend's shuffle/playlists requests.
 */
package com.music.you.tube.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.player.PlayService;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

import static com.music.you.tube.fragment.BrowseSteps.findText;
import static com.music.you.tube.fragment.BrowseSteps.tap;
import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Radio tab: station blocks; a station tap plays that station and marks it; the rate-us card after enough plays. */
@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

    @Test
    public void stationTapPlaysThatStationAndMarksIt() throws Exception {
        MainActivity activity = BrowseSteps.launch();
        View page = radioPage(activity);
        assertNotNull(findText(page, "Chill Radio"));
        assertNotNull(findText(page, "Party Radio"));

        // A station request that fails is told once and not sent again and again.
        StubServers.backend.failing.add("shuffle/playlists");
        try {
            int before = stationRequests();
            tap(findText(page, "Chill Station"));
            waitFor("the failure told", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("request failed"));
            // The counter lives in an array so the lambda can change it. The wait ends after more
            // than 10 polls, and then exactly one request must have been made since the tap.
            int[] polls = {0};
            waitFor("a second's wait", () -> ++polls[0] > 10);
            assertEquals(before + 1, stationRequests());
        } finally {
            StubServers.backend.failing.remove("shuffle/playlists");
        }

        playStation(page, "Chill Station", "PLchill");
        waitFor("the chill station marked", () -> indicator(page, "Chill Station") == View.VISIBLE);
        assertEquals(View.INVISIBLE, indicator(page, "Party Station"));

        // Another station plays its own tracks, not what the first one had queued.
        playStation(page, "Party Station", "PLparty");
        waitFor("the party station marked", () -> indicator(page, "Party Station") == View.VISIBLE);
        assertEquals(View.INVISIBLE, indicator(page, "Chill Station"));
    }

    @Test
    public void rateUsCardShowsAfterFivePlays() throws Exception {
        MainActivity activity = BrowseSteps.launch();
        View page = radioPage(activity);
        View card = page.findViewById(R.id.rate_us_card);
        // Four plays leave the card hidden; the fifth must show it, and the close button hides it
        // again.
        for (int i = 0; i < 4; i++) {
            playStation(page, "Chill Station", "PLchill");
        }
        assertEquals(View.GONE, card.getVisibility());
        playStation(page, "Chill Station", "PLchill");
        waitFor("the rate-us card", () -> card.getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.rate_us_close));
        assertEquals(View.GONE, card.getVisibility());
    }

    private static View radioPage(MainActivity activity) throws Exception {
        // A one-element array lets the waitFor lambda keep the view it found. When several
        // RadioFragments are listed, the last one's view is kept.
        View[] page = new View[1];
        waitFor("the stations", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RadioFragment) {
                    page[0] = f.getView();
                }
            }
            return findText(page[0], "Chill Station") != null && findText(page[0], "Party Station") != null;
        });
        return page[0];
    }

    /** Taps the station and waits until PlayService plays one of its tracks (a new play each time). */
    private static void playStation(View page, String title, String playlistId) throws Exception {
        // Compared by reference, so a repeat tap on the same station counts as soon as PlayService
        // holds a new video object.
        Object before = PlayService.getCurrentVideo();
        tap(findText(page, title));
        waitFor(title + " playing", () -> PlayService.getCurrentVideo() != before
                && PlayService.getCurrentVideo().getRadioVideoParam() != null
                && playlistId.equals(PlayService.getCurrentVideo().getRadioVideoParam().getPid()));
        assertEquals(playlistId, PlayService.getCurrentPlaylist().getId());
    }

    private static int stationRequests() {
        // Counts recorded requests whose domain is shuffle and whose method is playlists.
        return AppHarness.backendRequests(r -> "shuffle".equals(r.get("domain").getAsString())
                && "playlists".equals(r.get("method").getAsString()));
    }

    private static int indicator(View page, String title) {
        View row = findText(page, title);
        // Walks up the parents until the ll_radio_item row; the walk throws if the title has no
        // such ancestor.
        while (row.getId() != R.id.ll_radio_item) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_radio_indicator).getVisibility();
    }
}
