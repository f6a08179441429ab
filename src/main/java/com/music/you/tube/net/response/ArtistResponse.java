/*
 * Reply envelope that carries an ArtistResult in data next to the status fields code, mesg,
 * servierid and reqid. Nothing here inspects code, so callers decide whether data is usable.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.ArtistResult;

public class ArtistResponse {
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private ArtistResult data;

	public int getCode() {
		return code;
	}

	public ArtistResult getData() {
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

	public void setData(ArtistResult data) {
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
	 * Prints data unquoted through ArtistResult.toString, or as the word null if it was never set.
	 */
	@Override
	public String toString() {
		return "ArtistResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data=" + data + '}';
	}
}
