package com.zalsabex.askdr.common.bean.messages;

import java.io.Serializable;

/**
 * A request to find a doctor (小医找医生): the wanted doctor, hospital and department and the patient's
 * illness, when it began and its description.
 */
public class HelpFindDoctorBean implements Serializable {

	/**
	 * All six fields are plain text and may stay null; this class requires none of them.
	 */
	private String doctorName;
	private String hospitalName;
	private String deptName;
	private String illnessName;
	/**
	 * Text, not a parsed date; this class applies no format to it.
	 */
	private String sickTime;
	private String illDesc;

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}

	public void setSickTime(String sickTime) {
		this.sickTime = sickTime;
	}

	public void setIllDesc(String illDesc) {
		this.illDesc = illDesc;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getIllnessName() {
		return illnessName;
	}

	public String getSickTime() {
		return sickTime;
	}

	public String getIllDesc() {
		return illDesc;
	}
}
