/*
 * Checks that a user action and the store's install broadcast end up as hits on the app's
 * analytics tracker. Each test asks GoogleAnalytics for the tracker with the app's tracker id and
 * counts its hits first. It then acts through the UI or a broadcast and idles the main looper so
 * posted work runs. Only the hits after that count are examined.
 */
package com.music.you.tube.analytics;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.fragment.MyMusicFragment;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Usage analytics: what the user does reaches the Google Analytics stand-in's tracker through
 * UserBehaviorLogger and AnalyticsTracker; the store's install broadcast reaches it through
 * InstallReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void userActionIsSentAsBehaviorEvent() throws Exception {
        MainActivity activity = AppHarness.launchMain();
        Tracker tracker = tracker();
        // Hits from launching the app or from earlier tests come before this index, and the
        // sublists below skip them.
        int before = tracker.getHits().size();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyMusicFragment) {
                fragment.getView().findViewById(R.id.block_more).performClick(); // history "more"
            }
        }
        // Runs work the click posted to the main thread, so its hit is recorded before the check.
        ShadowLooper.idleMainLooper();

        boolean sent = false;
        for (Map<String, String> hit : tracker.getHits().subList(before, tracker.getHits().size())) {
            // The |= keeps sent true once any new hit matches; all four fields of a single hit
            // must match.
            sent |= "event".equals(hit.get("type")) && "LJ_USER_BEHAVIOR".equals(hit.get("category"))
                    && "LJ_GENERAL_CLICKPL".equals(hit.get("action")) && "MM_HISTORY".equals(hit.get("label"));
        }
        assertTrue(sent);
    }

    @Test
    public void installReferrerBroadcastIsLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Tracker tracker = tracker();
        int before = tracker.getHits().size();
        // setPackage makes the broadcast explicit to this app, so its own install receiver gets
        // it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store"));
        ShadowLooper.idleMainLooper();

        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : tracker.getHits().subList(before, tracker.getHits().size())) {
            if (hit.get("action").startsWith("LJ_INSTALL")) {
                hits.add(hit);
            }
        }
        // Exactly two install hits, in this order: the install itself, then the referrer.
        assertEquals(2, hits.size());
        assertEquals("LJ_INSTALL_HAPPENED", hits.get(0).get("action"));
        assertEquals("LJ_INSTALL_REFERRER", hits.get(1).get("action"));
        // The label is a leading space, then "referrer->", then the referrer extra, here
        // "utm_source=store".
        assertEquals(" referrer->utm_source=store", hits.get(1).get("label"));
    }

    private static Tracker tracker() {
        Application app = RuntimeEnvironment.getApplication();
        // The hits are read through the tracker that GoogleAnalytics returns for the id in
        // R.string.ga_tracker_id.
        return GoogleAnalytics.getInstance(app).newTracker(app.getString(R.string.ga_tracker_id));
    }
}
