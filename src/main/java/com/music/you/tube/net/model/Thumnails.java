/*
 * Serializable wrapper around one thumbnail string, exposed through the DefaultThumnail accessors.
 */
package com.music.you.tube.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Thumnails implements Serializable{
	private static final long serialVersionUID =15l;
	/**
	 * Gson maps the JSON key default, which is a Java keyword, onto this field.
	 */
	@SerializedName("default")
	private String  thumnail;

	public String getDefaultThumnail() {
		return  thumnail;
	}

	public void setDefaultThumnail(String thumnail ) {
		this.thumnail  = thumnail ;
	}

	@Override
	public String toString() {
		return "Thumnails{" +
				"thumnail='" + thumnail + '\'' +
				'}';
	}
}
