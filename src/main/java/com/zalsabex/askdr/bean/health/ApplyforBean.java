/*
 * Holds one service application record: the applicant's details, the doctor and patient ids, a
 * review state with an optional refusal reason, two timestamps and the nested user record. Getters
 * and setters read and replace single fields with no validation or defaults, so every field,
 * including the Integer ones, stays null until it is set.
 */
package com.zalsabex.askdr.bean.health;

import com.zalsabex.askdr.bean.user.UserBean;

import java.io.Serializable;

public class ApplyforBean implements Serializable {
	/**
	 * Integer rather than int, so an unknown age stays null instead of reading as 0.
	 */
	private Integer age;
	/**
	 * Null when unset, and nothing here limits it to the listed codes or ties refuse to the
	 * refused state.
	 */
	private Integer applyState;// 医生状态： 0 申请 2 通过 3 拒绝
	private String cardNo;
	private String cellphone;
	/**
	 * Both timestamps are kept as plain strings, and no format is parsed or enforced here.
	 */
	private String createTime;
	private String displayName;
	private String doctorId;
	private String gender;
	private String illDesc;
	private String patientId;
	private String refuse;// 拒绝原因
	private String tid; 
	private String updateTime;
	private UserBean user;// 用户信息
	public Integer getAge() {
		return age;
	}
	public Integer getApplyState() {
		return applyState;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getCellphone() {
		return cellphone;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public String getGender() {
		return gender;
	}
	public String getIllDesc() {
		return illDesc;
	}
	public String getPatientId() {
		return patientId;
	}
	public String getRefuse() {
		return refuse;
	}
	public String getTid() {
		return tid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public UserBean getUser() {
		return user;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public void setApplyState(Integer applyState) {
		this.applyState = applyState;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIllDesc(String illDesc) {
		this.illDesc = illDesc;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
	
	 
	 
}
