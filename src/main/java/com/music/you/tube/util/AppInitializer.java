package com.music.you.tube.util;

/**
 * Start-up hook called when the first track of a session starts playing; nothing is deferred to
 * it yet.
 */
public class AppInitializer {

    public static void notifyPlayStarted() {
    }
}
