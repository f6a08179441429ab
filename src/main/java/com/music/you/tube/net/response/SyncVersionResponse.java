/*
 * Reply envelope whose data field holds a SyncVersionResult, next to the status fields code, mesg,
 * servierid and reqid. Setters store their arguments unchanged, and nothing checks that the fields
 * agree with each other.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.SyncVersionResult;

public class SyncVersionResponse {
	/**
	 * Primitive, so a reply that never sets it leaves 0.
	 */
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private SyncVersionResult data;

	public int getCode() {
		return code;
	}

	public SyncVersionResult getData() {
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

	public void setData(SyncVersionResult data) {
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
	 * data is printed unquoted through SyncVersionResult.toString, or as null when absent.
	 */
	@Override
	public String toString() {
		return "SyncVersionResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data=" + data + '}';
	}
}
