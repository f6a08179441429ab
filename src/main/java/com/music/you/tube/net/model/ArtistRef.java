/*
 * Serializable holder for an artist's id, thumbnails, track count and three ArtistPlaylist
 * groupings: top tracks, popular videos and a list of albums. It is read and written only through
 * plain getters and setters.
 */
package com.music.you.tube.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArtistRef  implements Serializable{
	/**
	 * Fixed stream id. Changing it makes ArtistRef bytes written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 12l;
	private String id;
	private Thumnails thumbnails;
	/**
	 * Primitive, so an unset count reads as 0, the same as an explicit zero.
	 */
	private int  TracksNum;
	private ArtistPlaylist TopTracks;
	private ArtistPlaylist PopularVideos;
	/**
	 * Java serialization also writes thumbnails, both ArtistPlaylist fields and each list element,
	 * so those types must be Serializable or writing fails.
	 */
	private ArrayList<ArtistPlaylist> Albums;

	public ArrayList<ArtistPlaylist> getAlbums() {
		return Albums;
	}

	public String getId() {
		return id;
	}

	public ArtistPlaylist getPopularVideos() {
		return PopularVideos;
	}

	public Thumnails getThumbnails() {
		return thumbnails;
	}

	public ArtistPlaylist getTopTracks() {
		return TopTracks;
	}

	public int getTracksNum() {
		return TracksNum;
	}

	public void setAlbums(ArrayList<ArtistPlaylist> albums) {
		Albums = albums;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPopularVideos(ArtistPlaylist popularVideos) {
		PopularVideos = popularVideos;
	}

	public void setThumbnails(Thumnails thumbnails) {
		this.thumbnails = thumbnails;
	}

	public void setTopTracks(ArtistPlaylist topTracks) {
		TopTracks = topTracks;
	}

	public void setTracksNum(int tracksNum) {
		TracksNum = tracksNum;
	}

	@Override
	public String toString() {
		return "ArtistRef{"
		+" id="+id
				+", thumbnails="+thumbnails
				+", TracksNum="+TracksNum
				+", TopTracks="+TopTracks
				+", PopularVideos="+PopularVideos
				+", Albums="+Albums
				+'}';
	}
}
