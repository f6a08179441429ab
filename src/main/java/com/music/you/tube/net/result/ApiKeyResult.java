package com.music.you.tube.net.result;

/**
 * Payload of the API key query: the YouTube Data API key the server hands out.
 */
public class ApiKeyResult {
    /**
     * No setter; null until a parser fills it, and toString prints the full value.
     */
    private String akey;

    public String getAkey() {
        return akey;
    }

    @Override
    public String toString() {
        return "ApiKeyResult{" +
                "akey='" + akey + '\'' +
                '}';
    }
}
