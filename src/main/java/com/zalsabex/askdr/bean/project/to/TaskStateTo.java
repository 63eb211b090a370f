package com.zalsabex.askdr.bean.project.to;

import java.io.Serializable;

/**
 * Query of a user's plans by state (type 0 running, 4 not started; none for ended), one page at a time.
 */
public class TaskStateTo implements Serializable {

	private String token;
	private int pageNo;
	private int pageSize;
	/**
	 * Integer, so an ended query can carry no type (null). 0 is running, 4 not started. pageNo and
	 * pageSize are int and are 0 unless set.
	 */
	private Integer type;
	private String doctorId;
	private String patientId;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
}
