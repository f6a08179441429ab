/*
 * Reply envelope whose data field holds a RadioVideoResult, beside the status fields code, mesg,
 * servierid and reqid. Getters return exactly what the setters stored.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.RadioVideoResult;

public class RadioVideoResponse {
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	/**
	 * Null until setData stores a payload; nothing in this class ties whether it is present to the
	 * value of code.
	 */
	private RadioVideoResult data;

	public int getCode() {
		return code;
	}

	public RadioVideoResult getData() {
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

	public void setData(RadioVideoResult data) {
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
	 * Prints data unquoted, so a missing payload shows as data=null.
	 */
	@Override
	public String toString() {
		return "RadioVideoResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data=" + data + '}';
	}
}
