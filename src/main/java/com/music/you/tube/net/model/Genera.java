/*
 * Plain data bean with kind, id, title, desc and a Thumnails reference. Setters store their values
 * unchecked and getters return them as is, with null until set.
 */
package com.music.you.tube.net.model;

public class Genera {
	private String kind;
	private String id;
	private String title;
	private String desc;
	private Thumnails  thumbnails;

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
	 * Unlike Channel, this wraps the thumbnails text in quotes, so a missing thumbnail prints as
	 * thumbnails='null'.
	 */
	@Override
	public String toString() {
		return "Genera{" + "kind='" + kind + '\'' + ", id='" + id + '\'' + ", title='" + title + '\'' + ", desc='"
				+ desc + '\'' + ", thumbnails='" + thumbnails + '\'' + '}';
	}
}
