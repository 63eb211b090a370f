/*
 * Serializable holder of an authCode, a contact and a module string, with plain accessors that do
 * no checking.
 */
package com.zalsabex.askdr.bean.user.login;

import java.io.Serializable;

public class CheckCodeTo implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized instances keep loading across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String authCode;
	private String contact;
	private String module;
	public String getAuthCode() {
		return authCode;
	}
	public String getContact() {
		return contact;
	}
	public String getModule() {
		return module;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setModule(String module) {
		this.module = module;
	}
	
	
	
	
}
