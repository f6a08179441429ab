/*
 * Reply envelope whose data field holds a PlaylistItemsResult, alongside code, mesg, servierid and
 * reqid. It only stores and returns these values and applies no checks, so a null data is passed
 * straight to callers.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.PlaylistItemsResult;

public class PlaylistItemsResponse {
	/**
	 * Primitive int, so an unset code reads as 0 instead of null.
	 */
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private PlaylistItemsResult  data;

	public int getCode() {
		return code;
	}

	public PlaylistItemsResult getData() {
		return data;
	}

	public String getMesg() {
		return mesg;
	}

	public String getReqid() {
		return reqid;
	}

	public String getServierid() {
		return servierid;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(PlaylistItemsResult data) {
		this.data = data;
	}

	public void setMesg(String mesg) {
		this.mesg = mesg;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setServierid(String servierid) {
		this.servierid = servierid;
	}

	/**
	 * Prints data unquoted through its own toString.
	 */
	@Override
	public String toString() {
		return "PlaylistItemsResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data=" + data + '}';
	}
}
