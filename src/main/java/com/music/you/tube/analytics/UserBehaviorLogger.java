/*
 * Each method moves its arguments one field down in Google Analytics, so a caller's category is
 * sent as the event action and its action as the label. init must run first: it initialises the
 * shared AnalyticsTracker with the application context and keeps that instance.
 */
package com.music.you.tube.analytics;

import com.music.you.tube.YTApplication;

/**
 * Sends user behaviour events through {@link AnalyticsTracker} under one fixed category.
 */

public class UserBehaviorLogger {

    private AnalyticsTracker tracker;
    private static UserBehaviorLogger instance;

    private UserBehaviorLogger() {
    }

    public static UserBehaviorLogger getInstance() {
        if (instance == null) {
            synchronized (UserBehaviorLogger.class) {
                if (instance == null) {
                    instance = new UserBehaviorLogger();
                }
            }
        }
        return instance;
    }

    public void init(YTApplication app) {
        AnalyticsTracker.getInstance().init(app.getApplicationContext());

        tracker = AnalyticsTracker.getInstance();
    }

    public void logEvent(String category) {
        tracker.sendEvent("LJ_USER_BEHAVIOR", category);
    }

    public void logEventWithAction(String category, String action) {
        tracker.sendEventWithLabel("LJ_USER_BEHAVIOR", category, action);
    }

    public void logEventWithValue(String category, String action, long value) {
        // The long widens to float and is cast back to long, so values above 2^24 can round:
        // 16777217 arrives as 16777216.
        tracker.sendEventWithValue("LJ_USER_BEHAVIOR", category, action, value);
    }

    public void logInstall() {
        tracker.sendEvent("LJ_USER_BEHAVIOR", "LJ_INSTALL_HAPPENED");
    }

    public void logInstallReferrer(String referrer) {
        tracker.sendEventWithLabel("LJ_USER_BEHAVIOR", "LJ_INSTALL_REFERRER", referrer);
    }

    /**
     * Here category is sent as the timing variable and var as the label.
     */
    public void logTiming(String category, String var, long value) {
        tracker.sendTiming("LJ_USER_BEHAVIOR", category, var, value);
    }

    public void logMobileDataSetting(String enable) {
        tracker.sendEventWithLabel("LJ_USER_BEHAVIOR", "LJ_SETTING_SVM", enable);
    }
}
