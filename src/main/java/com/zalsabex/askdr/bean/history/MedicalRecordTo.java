/*
 * Serializable bean for a medical-record entry. It carries a token, patient id, three text
 * sections and a visit Timestamp, with plain accessors and no validation.
 */
package com.zalsabex.askdr.bean.history;

import java.io.Serializable;
import java.sql.Timestamp;

public class MedicalRecordTo implements Serializable {
	/**
	 * A fixed serialVersionUID of 1L keeps the serialized form accepted across builds only while
	 * the fields stay compatible. Changing fields incompatibly without changing this value breaks
	 * deserialization of stored objects.
	 */
	private static final long serialVersionUID = 1L;

	private String token;

	private String memberUsersId; // 患者id

	private String illness; // 病史
	private String useDrug; // 用药情况
	private String recoverySport; // 运动与恢复
	/**
	 * java.sql.Timestamp is mutable, and the accessors store and return the same instance. A
	 * caller that changes the returned object changes this bean's value.
	 */
	private Timestamp seeADoctorTime;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMemberUsersId() {
		return memberUsersId;
	}

	public void setMemberUsersId(String memberUsersId) {
		this.memberUsersId = memberUsersId;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public String getUseDrug() {
		return useDrug;
	}

	public void setUseDrug(String useDrug) {
		this.useDrug = useDrug;
	}

	public String getRecoverySport() {
		return recoverySport;
	}

	public void setRecoverySport(String recoverySport) {
		this.recoverySport = recoverySport;
	}

	public Timestamp getSeeADoctorTime() {
		return seeADoctorTime;
	}

	public void setSeeADoctorTime(Timestamp seeADoctorTime) {
		this.seeADoctorTime = seeADoctorTime;
	}
	

}
