package com.music.you.tube.loader;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.youtube.YouTube;
import com.music.you.tube.YTApplication;

/**
 * Builds the YouTube Data API clients: a key-based one (each request sets the API key) and one
 * authorized with the signed-in Google account. The API's root URL is read from the system
 * property "youtube.rootUrl" when set, so a local stand-in can serve the calls.
 */
public class YouTubeClientFactory {

    private static GoogleAccountCredential credential;

    public static YouTube createClient() {
        return new YouTube.Builder(YouTubeConfig.httpTransport, YouTubeConfig.jsonFactory, null)
                .setRootUrl(rootUrl())
                .setApplicationName(YTApplication.getInstance().getPackageName())
                .build();
    }

    public static YouTube createAuthorizedClient() {
        return new YouTube.Builder(YouTubeConfig.httpTransport, YouTubeConfig.jsonFactory, credential)
                .setRootUrl(rootUrl())
                .setApplicationName(YTApplication.getInstance().getPackageName())
                .build();
    }

    private static String rootUrl() {
        return System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL);
    }

    public static void setCredential(GoogleAccountCredential accountCredential) {
        credential = accountCredential;
    }

    public static GoogleAccountCredential getCredential() {
        return credential;
    }
}
