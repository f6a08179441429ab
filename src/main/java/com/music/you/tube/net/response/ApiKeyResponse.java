/*
 * Reply envelope that pairs the status fields (int code, mesg, servierid, reqid) with an
 * ApiKeyResult payload in data. Every setter stores its argument as is, and every getter returns
 * it unchanged, with no checks.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.ApiKeyResult;

public class ApiKeyResponse {

	/**
	 * Primitive, so it reads 0 when never set; a missing code can't be told apart from a real 0.
	 */
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private ApiKeyResult data;

	public int getCode() {
		return code;
	}

	public ApiKeyResult getData() {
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

	public void setData(ApiKeyResult data) {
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

	@Override
	public String toString() {
		return "ApiKeyResponse{" +
				"code=" + code +
				", mesg='" + mesg + '\'' +
				", servierid='" + servierid + '\'' +
				", reqid='" + reqid + '\'' +
				", data=" + data +
				'}';
	}
}
