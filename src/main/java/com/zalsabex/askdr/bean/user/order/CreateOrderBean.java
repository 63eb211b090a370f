/*
 * Holds a doctor id, an invite code, a token and a type for an order-creation step, all as
 * Strings. Unlike CreatOrderTo, type here is a String, not an Integer.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

public class CreateOrderBean implements Serializable {

	private String doctorId;
	private String inviteCode;
	private String token;
	private String type;

	public String getDoctorId() {
		return doctorId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints all four fields as they are, including the token, so any log line built from this
	 * output contains the whole token.
	 */
	@Override
	public String toString() {
		return "CreateOrderBean [doctorId=" + doctorId + ", inviteCode=" + inviteCode + ", token=" + token + ", type="
				+ type + "]";
	}

}
