package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;

/**
 * Completion of a patient's registration: account, signed password, nickname and ID card.
 */
public class PatientRegisterTo implements Serializable {

	private String userName;
	/**
	 * passWord holds the signed password; cardNo is the ID card number. No field is checked here.
	 */
	private String passWord;
	private String nickname;
	private String cardNo;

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
}
