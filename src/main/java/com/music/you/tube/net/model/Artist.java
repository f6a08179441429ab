/*
 * Serializable bean that pairs an artist name with an ArtistRef, which holds the artist's id,
 * thumbnails, track count and ArtistPlaylist groupings. toString nests the ArtistRef's own text.
 */
package com.music.you.tube.net.model;

import java.io.Serializable;

public class Artist implements Serializable{
	private static final long serialVersionUID = 11l;
	private String name;
	private ArtistRef refs;

	public String getName() {
		return name;
	}

	public ArtistRef getRefs() {
		return refs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRefs(ArtistRef refs) {
		this.refs = refs;
	}

	@Override
	public String toString() {
		return "Artist{" + "name='" + name + '\'' + ", refs=" + refs + '}';
	}
}
