package com.music.you.tube.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Thumnails implements Serializable{
	private static final long serialVersionUID =15l;
	@SerializedName("default")
	private String  thumnail;

	/**
	 * Accessor names do not match the usual bean pattern, so bean-style tools will not pair them
	 * as one property.
	 */
	public String getefaultThumnail() {
		return  thumnail;
	}

	public void setDDefaultThumnail(String thumnail ) {
		this.thumnail  = thumnail ;
	}

	@Override
	public String toString() {
		return "Thumnails{" +
				"thumnail='" + thumnail + '\'' +
				'}';
	}
}
