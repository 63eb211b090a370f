package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;

/**
 * Registration of a user (userType 0 patient) with the verification code, signed password and its confirmation, and an optional invite code.
 */
public class UserRegisterTo implements Serializable {

	private String userName;
	private String passWord;
	/**
	 * confirmPassword is carried as given; whether it matches passWord is not checked here.
	 */
	private String confirmPassword;
	private String verifyCode;
	private String nickname;
	private String cardNo;
	/**
	 * inviteCode is optional and stays null unless set.
	 */
	private String inviteCode;
	/**
	 * Integer, null until set. 0 registers a patient.
	 */
	private Integer userType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}
}
