/*
 * Plain data bean for one radio video entry: the vid, cid and pid strings, a title, artist names,
 * a genre, a nested StatisticInfo and a Thumnails object. Nothing is checked or derived. Each
 * getter returns exactly what the matching setter stored, and unset fields are null.
 */
package com.music.you.tube.net.model;

public class RadioVideo {
	private String vid;
	private String title;
	/**
	 * Held as a single string, not a list, so any splitting into separate names is up to the
	 * caller.
	 */
	private String artistNames;
	private String cid;
	private String pid;
	private String genre;
	/**
	 * Nested object that is null until setStatisticInfo runs, so callers must check it before
	 * reading its counters.
	 */
	private StatisticInfo statisticInfo;
	private Thumnails thumbnail;

	public String getArtistNames() {
		return artistNames;
	}

	public String getCid() {
		return cid;
	}

	public String getGenre() {
		return genre;
	}

	public String getPid() {
		return pid;
	}

	public StatisticInfo getStatisticInfo() {
		return statisticInfo;
	}

	public Thumnails getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getVid() {
		return vid;
	}

	public void setArtistNames(String artistNames) {
		this.artistNames = artistNames;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setStatisticInfo(StatisticInfo statisticInfo) {
		this.statisticInfo = statisticInfo;
	}

	public void setThumbnail(Thumnails thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * Unlike the plain string fields, statisticInfo and thumbnail have their own toString output
	 * wrapped in quotes, giving a nested form such as thumbnail='Thumnails{…}'.
	 */
	@Override
	public String toString() {
		return "RadioVideo{" + "vid='" + vid + '\'' + ", title='" + title + '\'' + ", artistNames='" + artistNames
				+ '\'' + ", cid='" + cid + '\'' + ", pid='" + pid + '\'' + ", genre='" + genre + '\''
				+ ", statisticInfo='" + statisticInfo + '\'' + ", thumbnail='" + thumbnail + '\'' + '}';
	}
}
