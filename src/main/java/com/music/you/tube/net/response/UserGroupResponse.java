/*
 * Reply envelope whose data field holds a UserGroupResult, beside code, mesg, servierid and reqid.
 * It only stores and returns these values; callers must check code and a possibly null data
 * themselves.
 */
package com.music.you.tube.net.response;

import com.music.you.tube.net.result.UserGroupResult;

public class UserGroupResponse {
	private int code;
	private String mesg;
	private String servierid;
	private String reqid;
	private  UserGroupResult  data;

	public int getCode() {
		return code;
	}

	public UserGroupResult getData() {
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

	public void setData(UserGroupResult data) {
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
	 * Quotes the string fields but not code or data, so a missing payload shows as data=null.
	 */
	@Override
	public String toString() {
		return "UserGroupResponse{" + "code=" + code + ", mesg='" + mesg + '\'' + ", servierid='" + servierid + '\''
				+ ", reqid='" + reqid + '\'' + ", data=" + data + '}';
	}
}
