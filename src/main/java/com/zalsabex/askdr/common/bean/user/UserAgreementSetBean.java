package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * The user's agreement record returned by the server.
 */
public class UserAgreementSetBean implements Serializable {

	/**
	 * Only the user id of the agreement record is kept.
	 */
	private String fkUserId;

	public String getFkUserId() {
		return fkUserId;
	}
}
