/*
 * Collects doctorId, patientId, planId, taskId, a medicine string and a token together with pageNo
 * and pageSize in one bean.
 */
package com.zalsabex.askdr.bean.project.to;

/**
 * Unlike HistoryTaskTo, it names the task as taskId rather than tid and does not implement
 * Serializable.
 */
public class TaskDetailTo {

	private String doctorId;
	private String medicine;
	/**
	 * The paging values are primitive ints, so unset ones read as 0.
	 */
	private int pageNo;
	private int pageSize;
	private String patientId;
	private String planId;
	private String taskId;
	private String token;

	public String getDoctorId() {
		return doctorId;
	}

	public String getMedicine() {
		return medicine;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPlanId() {
		return planId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getToken() {
		return token;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
