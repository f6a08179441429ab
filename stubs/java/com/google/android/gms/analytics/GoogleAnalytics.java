// Stand-in for play-services-analytics' com.google.android.gms.analytics.GoogleAnalytics (not served):
// hands out trackers that keep their hits in memory; nothing is sent anywhere. One tracker per
// tracking id, so newTracker with the app's id gives a reader the tracker the app sends to.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * Same id, same tracker; the library makes a new one.
     */
    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
