/*
 * Reply envelope that carries a RadioResult payload in data, with code, mesg, servierid and reqid
 * beside it. getData hands back the stored RadioResult itself, not a copy, so changes made through
 * it reach this object.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.RadioResult;

public class RadioResponse {
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private  RadioResult data;

	public int getCode() {
		return code;
	}

	public RadioResult getData() {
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

	public void setData(RadioResult data) {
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
	 * Builds one line with code unquoted and the string fields quoted; a null data prints as null.
	 */
	@Override
	public String toString() {
		return "RadioResponse{" +
				"code=" + code +
				", mesg='" + mesg + '\'' +
				", servierid='" + servierid + '\'' +
				", reqid='" + reqid + '\'' +
				", data=" + data +
				'}';
	}
}
