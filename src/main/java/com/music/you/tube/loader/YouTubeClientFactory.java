package com.music.you.tube.loader;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.YouTube;
import com.music.you.tube.YTApplication;

/**
 * Builds the YouTube Data API clients: a key-based one (each request sets the API key) and one
 * authorized with the signed-in Google account.
 */
public class YouTubeClientFactory {

    private static GoogleAccountCredential credential;

    public static YouTube createClient() {
        // No request initializer, so each request has to set the API key itself.
        return new YouTube.Builder(YouTubeConfig.httpTransport, YouTubeConfig.jsonFactory, null)
                .setApplicationName(YTApplication.getInstance().getPackageName())
                .build();
    }

    public static YouTube createAuthorizedClient() {
        // The credential is taken at build time; a later setCredential does not change clients
        // already built.
        return new YouTube.Builder(YouTubeConfig.httpTransport, YouTubeConfig.jsonFactory, credential)
                .setApplicationName(YTApplication.getInstance().getPackageName())
                .build();
    }

    /**
     * Plain static write, with no synchronization.
     */
    public static void setCredential(GoogleAccountCredential accountCredential) {
        credential = accountCredential;
    }

    public static GoogleAccountCredential getCredential() {
        return credential;
    }
}
