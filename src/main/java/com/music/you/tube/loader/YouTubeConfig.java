package com.music.you.tube.loader;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Shared, process-wide settings for building YouTube API clients, so every loader reuses one
 * transport and one JSON factory.
 */
public class YouTubeConfig {

    // Define a global variable that identifies the scopes
    public static final String[] scopes = {"https://www.googleapis.com/auth/youtube"};

    // Define a global instance of an HTTP transport
    public static final HttpTransport httpTransport = new NetHttpTransport();

    // Define a global instance of a JSON factory
    public static final JsonFactory jsonFactory = new JacksonFactory();
}
