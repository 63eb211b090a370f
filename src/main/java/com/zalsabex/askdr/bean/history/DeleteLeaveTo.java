package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Deletion of a leave-hospital record (isShowResult 1: the reply carries the result).
 */
public class DeleteLeaveTo implements Serializable {

	private String token;
	private String medicalRecordTid;
	/**
	 * Integer, so it stays null unless set. 1 asks for the result in the reply.
	 */
	private Integer isShowResult;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMedicalRecordTid() {
		return medicalRecordTid;
	}

	public void setMedicalRecordTid(String medicalRecordTid) {
		this.medicalRecordTid = medicalRecordTid;
	}

	public Integer getIsShowResult() {
		return isShowResult;
	}

	public void setIsShowResult(Integer isShowResult) {
		this.isShowResult = isShowResult;
	}
}
