/*
 * Mutable request bean that pairs a token and record identifier with patient, doctor and stage
 * identifiers. All five fields are Strings, null until set, and no setter checks them.
 */
package com.zalsabex.askdr.bean.history;

public class UpdateIllnessBeanTo {
	private String token;
	private String tid;
	private String patientId;
	private String doctorId;
	private String stageId;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getStageId() {
		return stageId;
	}
	public void setStageId(String stageId) {
		this.stageId = stageId;
	}
}
