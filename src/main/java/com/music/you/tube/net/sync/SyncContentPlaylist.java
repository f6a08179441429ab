package com.music.you.tube.net.sync;

/**
 * Sync content entry wrapping a SyncYoutubePlaylist; the reply's id and status beside it are not
 * read.
 */
public class SyncContentPlaylist {
    private SyncYoutubePlaylist content;

    /**
     * Null unless a parser filled content; check before use.
     */
    public SyncYoutubePlaylist getContent() {
        return content;
    }
}
