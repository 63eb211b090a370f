package com.zalsabex.askdr.bean.user.login;

import java.io.Serializable;

/**
 * Login with user name and signed password.
 */
public class UserBeanTo implements Serializable {

	private String userName;
	/**
	 * Holds the signed password, per the class comment; nothing here signs it.
	 */
	private String userPwd;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
}
