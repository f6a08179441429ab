/*
 * Plain data bean of counters. view_ct is an int, while the comment, dislike, favorite and like
 * counts are kept as strings, so callers must parse those before doing arithmetic.
 */
package com.music.you.tube.net.model;

public class StatisticInfo {
	/**
	 * These fields have package-private access, so other classes in this package can read or
	 * change them without the setters.
	 */
	int  view_ct;
	String  comment_ct;
	String  dislike_ct;
	String  favorite_ct;
	String  like_ct;

	public String getComment_ct() {
		return comment_ct;
	}

	public String getDislike_ct() {
		return dislike_ct;
	}

	public String getFavorite_ct() {
		return favorite_ct;
	}

	public String getLike_ct() {
		return like_ct;
	}

	public int getView_ct() {
		return view_ct;
	}

	public void setComment_ct(String comment_ct) {
		this.comment_ct = comment_ct;
	}

	public void setDislike_ct(String dislike_ct) {
		this.dislike_ct = dislike_ct;
	}

	public void setFavorite_ct(String favorite_ct) {
		this.favorite_ct = favorite_ct;
	}

	public void setLike_ct(String like_ct) {
		this.like_ct = like_ct;
	}

	public void setView_ct(int view_ct) {
		this.view_ct = view_ct;
	}

	/**
	 * Prints view_ct last and quoted, for example view_ct='42', even though it is an int.
	 */
	@Override
	public String toString() {
		return "StatisticInfo{" + "comment_ct='" + comment_ct + '\'' + ", dislike_ct='" + dislike_ct + '\''
				+ ", favorite_ct='" + favorite_ct + '\'' + ", like_ct='" + like_ct + '\'' + ", view_ct='" + view_ct
				+ '\'' + '}';
	}
}
