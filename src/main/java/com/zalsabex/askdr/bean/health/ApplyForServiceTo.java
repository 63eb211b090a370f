/*
 * Holds what a client sends to apply for a doctor's service: the applicant's identity and contact
 * details, the chosen doctor, an illness description and a session token. Each accessor reads or
 * replaces one field, with no checks.
 */
package com.zalsabex.askdr.bean.health;

import java.io.Serializable;

public class ApplyForServiceTo implements Serializable{
	private String cardNo;// 身份证号
	 private String cellphone;// 联系电话
	 private String displayName;// 名字
	 
	 /**
	  * Left null until set, and nothing here checks that it names an existing doctor.
	  */
	 private String doctorId;
	 private String illDesc;// 病情描述
	 private String token;
	 
	public String getCardNo() {
		return cardNo;
	}
	public String getCellphone() {
		return cellphone;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public String getIllDesc() {
		return illDesc;
	}
	public String getToken() {
		return token;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setIllDesc(String illDesc) {
		this.illDesc = illDesc;
	}
	public void setToken(String token) {
		this.token = token;
	}
	 
	 
}
