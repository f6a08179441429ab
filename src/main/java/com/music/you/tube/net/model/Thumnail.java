/*
 * Plain bean for a single image: its url plus an integer width w and height h, both 0 until set.
 * toString prints the url first.
 */
package com.music.you.tube.net.model;

public class Thumnail {
	private int h;
	private String url;
	private int w;

	public int getH() {
		return h;
	}

	public String getUrl() {
		return url;
	}

	public int getW() {
		return w;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setW(int w) {
		this.w = w;
	}

	@Override
	public String toString() {
		return "Thumnail{" + "url='" + url + '\'' + ", w=" + w + ", h=" + h + '}';
	}
}
