package com.zalsabex.askdr.common.bean.history;

/**
 * A patient's illness record (患者的病史记录). Same fields as the older IllnessListBean, plus the
 * hospital event fields of records synchronised from a hospital (see HealthRecordBean), the patient
 * it belongs to and the view state of the history screens.
 */
public class IllnessListBean extends com.zalsabex.askdr.bean.history.IllnessListBean {

	/**
	 * illType has no setter here.
	 */
	private String illType;
	private String patientTid;
	/** Which query produced this bean ("0" or "1"), set by the history screen. */
	private String typePage;
	/**
	 * View state of the history screens; both flags stay false until a screen sets them.
	 */
	private boolean check;
	private boolean lookIllness;

	// hospital event (synchronised case)
	private String eventId;
	/**
	 * These fields match those of HealthRecordBean, where the event time is milliseconds held as
	 * text.
	 */
	private String eventTime;
	private String eventName;
	/**
	 * An Integer, so it is null when absent; check for null before unboxing.
	 */
	private Integer eventType;
	private String hospitalName;
	private String hospitalCode;
	private String diagnosisName;
	private String deptName;
	private String doctorName;

	public String getIllType() {
		return illType;
	}

	public String getPatientTid() {
		return patientTid;
	}

	public void setPatientTid(String patientTid) {
		this.patientTid = patientTid;
	}

	/**
	 * typePage has no getter in this class, so nothing here reads it back.
	 */
	public void setTypePage(String typePage) {
		this.typePage = typePage;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isLookIllness() {
		return lookIllness;
	}

	public void setLookIllness(boolean lookIllness) {
		this.lookIllness = lookIllness;
	}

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
	 * eventName, like typePage, can only be written through this class.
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
}
