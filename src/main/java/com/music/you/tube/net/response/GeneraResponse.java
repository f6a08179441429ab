/*
 * Reply envelope whose data field holds a GeneraResult, beside the status fields code, mesg,
 * servierid and reqid. Values pass through the setters and getters unchanged, and data is null
 * until set.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.GeneraResult;

public class GeneraResponse {
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private  GeneraResult data;

	public int getCode() {
		return code;
	}

	public GeneraResult getData() {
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

	public void setData(GeneraResult data) {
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
	 * Unlike ArtistResponse, this wraps data in quotes, so a missing payload prints as
	 * data='null'.
	 */
	@Override
	public String toString() {
		return "GeneraResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data='" + data + '\'' + '}';
	}
}
