/*
 * Wraps one artist model object, which getArtist returns unchanged; null is accepted.
 */
package com.music.you.tube.event.artist;

import com.music.you.tube.net.model.Artist;

public class ArtistHolder {

    private Artist artist;

    public ArtistHolder(Artist artist) {
        this.artist = artist;
    }

    public Artist getArtist() {
        return artist;
    }


}
