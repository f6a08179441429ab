/*
 * Plain data bean for one playlist: kind, id, title, desc, thumbnails, a playlistCollectionId and
 * a videoNum count. Fields are filled one by one through setters, with no checks and nothing
 * derived between them.
 */
package com.music.you.tube.net.model;

public class PlayLists {
	private String kind;
	private String id;
	private String title;
	private String desc;
	private Thumnails thumbnails;
	private String playlistCollectionId;
	/**
	 * Primitive count, so an unset value reads as 0 rather than null.
	 */
	private int videoNum;

	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}

	public String getPlaylistCollectionId() {
		return playlistCollectionId;
	}

	public Thumnails getThumbnails() {
		return thumbnails;
	}

	public String getTitle() {
		return title;
	}

	public int getVideoNum() {
		return videoNum;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setPlaylistCollectionId(String playlistCollectionId) {
		this.playlistCollectionId = playlistCollectionId;
	}

	public void setThumbnails(Thumnails thumbnails) {
		this.thumbnails = thumbnails;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}

	/**
	 * videoNum is printed inside quotes as if it were a string, for example videoNum='12',
	 * although it is an int. thumbnails is printed unquoted.
	 */
	@Override
	public String toString() {
		return "PlayLists{" + "kind='" + kind + '\'' + ", id='" + id + '\'' + ", title='" + title + '\'' + ", desc='"
				+ desc + '\'' + ", thumbnails=" + thumbnails + ", playlistCollectionId='" + playlistCollectionId + '\''
				+ ", videoNum='" + videoNum + '\'' + '}';
	}
}
