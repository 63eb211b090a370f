/*
 * Carries two text values: the tid of the invitation started, and a message for when the patient
 * already exists so no invite is needed.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

public class DoctorInviteTidBean implements Serializable {
	/**
	 * Field names are upper case, so the accessor names follow them, e.g. getDOCTOR_INVITE_TID.
	 */
	private String DOCTOR_INVITE_TID;// 发起邀请Tid
	private String NOT_INVITE_PATIENT_MSG;// 该患者已存在,不需要邀请

	public void setDOCTOR_INVITE_TID(String dOCTOR_INVITE_TID) {
		DOCTOR_INVITE_TID = dOCTOR_INVITE_TID;
	}

	public void setNOT_INVITE_PATIENT_MSG(String nOT_INVITE_PATIENT_MSG) {
		NOT_INVITE_PATIENT_MSG = nOT_INVITE_PATIENT_MSG;
	}

	public String getDOCTOR_INVITE_TID() {
		return DOCTOR_INVITE_TID;
	}

	public String getNOT_INVITE_PATIENT_MSG() {
		return NOT_INVITE_PATIENT_MSG;
	}

}
