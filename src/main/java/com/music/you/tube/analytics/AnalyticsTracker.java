/*
 * Wraps one Google Analytics tracker in a lazily created singleton. init builds the tracker from
 * the tracking id in the string resources, and each send method logs its arguments and sends one
 * event or timing hit. init must run before any send method, because tracker stays null until
 * then.
 */
package com.music.you.tube.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

/**
 * A tracker wrapper class for Google Analytics
 *
 */

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    private GoogleAnalytics googleAnalytics;

    private Tracker tracker;

    private String trackingId;

    private AnalyticsTracker() {
    }

    /**
     * Checks twice so the lock is taken only while the instance is still missing.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again replaces the tracker with a new one for the same id.
     */
    public void init(Context context) {
        trackingId = context.getResources().getString(R.string.ga_tracker_id);
        Logger.debug("trackId =" + trackingId);

        googleAnalytics = GoogleAnalytics.getInstance(context);

        // Period in seconds between dispatches of queued hits.
        googleAnalytics.setLocalDispatchPeriod(2000);
        tracker = googleAnalytics.newTracker(trackingId);

        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public void sendEvent(String category, String action) {
        // Each hit is also written to the log at error level.
        Logger.error(category + " " + action);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    public void sendEventWithLabel(String category, String action, String label) {
        Logger.error(category + " " + action + " " + label);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * The cast to long drops the fraction toward zero: 2.9 sends 2 and -1.5 sends -1.
     */
    public void sendEventWithValue(String category, String action, String label, float value) {
        Logger.error(category + " " + action + " " + label + " " + value);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue((long) value)
                .build());
    }

    /**
     * Google Analytics reads timing values in milliseconds. var is sent as the timing variable
     * name.
     */
    public void sendTiming(String category, String var, String label, long value) {
        Logger.error(category + " " + var + " " + label + " " + value);
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setVariable(var)
                .setLabel(label)
                .setValue(value)
                .build());
    }

}
