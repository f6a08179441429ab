package com.music.you.tube.net.result;

import com.music.you.tube.net.model.Artist;

import java.util.List;

/**
 * Response wrapper holding only a list of Artists; items is null until set.
 */
public class ArtistResult {
    private List<Artist> items;

    /**
     * Returns the held list itself; check for null before iterating.
     */
    public List<Artist> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "ArtistResult{" +
                "items=" + items +
                '}';
    }
}
