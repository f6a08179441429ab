package com.music.you.tube.net.model;

import java.io.Serializable;

/**
 * A playlist an artist reference points at (top tracks, popular videos, an album); travels in
 * Bundles with its Artist, so it is Serializable.
 */
public class ArtistPlaylist implements Serializable {
    /**
     * Keep this value unchanged, or instances serialized earlier no longer deserialize.
     */
    private static final long serialVersionUID = 13l;
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ArtistPlaylist{" +
                "id='" + id + '\'' +
                '}';
    }
}
