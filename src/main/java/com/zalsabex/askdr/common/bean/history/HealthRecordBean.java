package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

/**
 * One visit (event) of a patient's hospital record: time, type, hospital, department, doctor and
 * diagnosis, and the illness record it belongs to. isChecked is the selection on the history
 * screen.
 */
public class HealthRecordBean implements Serializable {

	private String eventId;
	/** Time in milliseconds, as text. */
	private String eventTime;
	private String eventName;
	/**
	 * An Integer, so it is null when no type is present; check for null before unboxing.
	 */
	private Integer eventType;
	private String hospitalName;
	private String hospitalCode;
	private String diagnosisName;
	private String deptName;
	private String doctorName;
	/**
	 * The illness record this event belongs to. IllnessListBean repeats these event fields, so
	 * keep the two classes in step when adding one.
	 */
	private IllnessListBean fallIllMedicalDto;
	/**
	 * View state only; false by default, so every event starts unselected.
	 */
	private boolean isChecked;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * eventName has a setter but no getter in this class.
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getDiagnosisName() {
		return diagnosisName;
	}

	public void setDiagnosisName(String diagnosisName) {
		this.diagnosisName = diagnosisName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public IllnessListBean getFallIllMedicalDto() {
		return fallIllMedicalDto;
	}

	public void setFallIllMedicalDto(IllnessListBean fallIllMedicalDto) {
		this.fallIllMedicalDto = fallIllMedicalDto;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
