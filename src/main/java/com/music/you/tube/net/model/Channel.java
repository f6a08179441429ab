/*
 * Plain data bean for a channel: kind, id, title, desc and a Thumnails image reference. Nothing is
 * validated, and every field stays null until its setter runs.
 */
package com.music.you.tube.net.model;

public class Channel {
	private String kind;
	private String id;
	private String title;
	private String desc;
	private Thumnails thumbnails;


	public String getDesc() {
		return desc;
	}

	public String getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}

	public Thumnails getThumbnails() {
		return thumbnails;
	}

	public String getTitle() {
		return title;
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

	public void setThumbnails(Thumnails thumbnails) {
		this.thumbnails = thumbnails;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Quotes the string fields but prints thumbnails unquoted through Thumnails.toString; any null
	 * field appears as the word null.
	 */
	@Override
	public String toString() {
		return "Channel{" + "kind='" + kind + '\'' + ", id='" + id + '\'' + ", title='" + title + '\'' + ", desc='"
				+ desc + '\'' + ", thumbnails=" + thumbnails + '}';
	}
}
