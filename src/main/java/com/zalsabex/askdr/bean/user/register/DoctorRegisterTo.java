/*
 * Serializable transfer object for a doctor's registration, carrying identity, contact, login and
 * practice details as String fields with plain getters and setters. Nothing here validates, trims
 * or defaults a value, so any field not set reads as null and every getter returns exactly what
 * was last stored.
 */
package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;

/**
 * The serial warning is silenced because no serialVersionUID is declared; Java then derives one
 * from the class shape, so adding, removing or retyping a field changes it and breaks reading
 * older serialized forms.
 */
@SuppressWarnings("serial")
public class DoctorRegisterTo implements Serializable {
	private String address; //用户住址
	private String cardNo; //用户身份证号码
	private String displayName; //用户姓名
	private String doctorCard; //用户执业证书编号
	private String doctorDept; //用户科室
	/**
	 * Set separately from doctorDept; nothing in this class keeps the id and the department name
	 * in step, so callers must update both together.
	 */
	private String doctorDeptId;  //用户科室id
	private String doctorTitle; //用户职称
	private String doctorUnit; //用户单位
	private String email; //用户邮箱
	private String userName; //用户手机号码
	private String userPwd; //用户登录密码
	public String getAddress() {
		return address;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDoctorCard() {
		return doctorCard;
	}
	public String getDoctorDept() {
		return doctorDept;
	}
	public String getDoctorDeptId() {
		return doctorDeptId;
	}
	public String getDoctorTitle() {
		return doctorTitle;
	}
	public String getDoctorUnit() {
		return doctorUnit;
	}
	public String getEmail() {
		return email;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDoctorCard(String doctorCard) {
		this.doctorCard = doctorCard;
	}
	public void setDoctorDept(String doctorDept) {
		this.doctorDept = doctorDept;
	}
	public void setDoctorDeptId(String doctorDeptId) {
		this.doctorDeptId = doctorDeptId;
	}
	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}
	public void setDoctorUnit(String doctorUnit) {
		this.doctorUnit = doctorUnit;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	} 
	
	
}
