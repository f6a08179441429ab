/*
 * Reply envelope whose data field holds a PlayListResult, beside the status fields code, mesg,
 * servierid and reqid. Setters and getters pass values through unchanged, and data is null until
 * set.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.PlayListResult;

public class VideosResponse {
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private  PlayListResult data;

	public int getCode() {
		return code;
	}

	public PlayListResult getData() {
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

	public void setData(PlayListResult data) {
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
	 * Unlike most of the other envelopes, this wraps data in quotes, so a missing payload prints
	 * as data='null'.
	 */
	@Override
	public String toString() {
		return "VideosResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data='" + data + '\'' + '}';
	}
}
