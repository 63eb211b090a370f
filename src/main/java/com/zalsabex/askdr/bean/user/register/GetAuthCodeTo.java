/*
 * Request holder for obtaining a phone verification code, carrying contact, identity, password,
 * invite and session fields as plain Strings. Unlike the other register beans it does not
 * implement Serializable. Setters store values unchanged and getters return them, so every field
 * not set reads as null.
 */
package com.zalsabex.askdr.bean.user.register;

/**
 * @description:手机获取验证码
 */
public class GetAuthCodeTo {
	private String authCode;  //手机验证码
	private String cardNo;    //用户身份证号码
	/**
	 * Stored apart from passWord; this class never compares the two, so any check that they match
	 * must be done by the caller before use.
	 */
	private String confirmPass;//	 再次输入密码	否	
	private String contact;    //手机号,邮箱	是	
	private String inviteCode;//邀请码
	private String module;    //是	判断是个人还是团队
	private String passWord; //密码
	private String sign;      //密匙
	private String token;   //登录随机码	
	private String userName;//姓名
	public String getAuthCode() {
		return authCode;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getConfirmPass() {
		return confirmPass;
	}
	public String getContact() {
		return contact;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public String getModule() {
		return module;
	}
	public String getPassWord() {
		return passWord;
	}
	public String getSign() {
		return sign;
	}
	public String getToken() {
		return token;
	}
	public String getUserName() {
		return userName;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setConfirmPass(String confirmPass) {
		this.confirmPass = confirmPass;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
