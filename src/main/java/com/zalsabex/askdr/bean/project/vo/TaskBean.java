/*
 * A task record resembling NormaltaskBean, with plan, patient, doctor, illness and dictionary ids,
 * period bounds and task dates. Its data list holds further TaskBean records, so one task can nest
 * others. It declares serialVersionUID 1 explicitly. Unlike NormaltaskBean, intervalDay is a
 * String and the nested list has no initial value.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable {

	/**
	 * Pinning the id keeps serialized forms readable after edits that would otherwise change the
	 * computed id.
	 */
	private static final long serialVersionUID = 1L;
	private String createTime;
	/**
	 * Not initialised, so getData returns null until setData is called; check for null before
	 * iterating. The list is held by reference and may contain this same bean.
	 */
	private List<TaskBean> data;
	private String dictionaryId;
	private String dictionaryId2;
	private String doctorId;
	private String endPeriod;
	private String endTaskDate;
	
	private String illnessId;
	/**
	 * Text, not a number: a value like "7" must be parsed before use, and a non-numeric value
	 * fails only at that parse.
	 */
	private String intervalDay;
	private String patientId;
	private String planId;
	private String remark;
	private String resultName;
	private String startPeriod;
	private String taskDate;
	private String tid;
	private String updateTime;

	public String getCreateTime() {
		return createTime;
	}

	public List<TaskBean> getData() {
		return data;
	}

	public String getDictionaryId() {
		return dictionaryId;
	}

	public String getDictionaryId2() {
		return dictionaryId2;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public String getEndPeriod() {
		return endPeriod;
	}

	public String getEndTaskDate() {
		return endTaskDate;
	}

	public String getIllnessId() {
		return illnessId;
	}

	public String getIntervalDay() {
		return intervalDay;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPlanId() {
		return planId;
	}

	public String getRemark() {
		return remark;
	}

	public String getResultName() {
		return resultName;
	}

	public String getStartPeriod() {
		return startPeriod;
	}

	public String getTaskDate() {
		return taskDate;
	}

	public String getTid() {
		return tid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setData(List<TaskBean> data) {
		this.data = data;
	}

	public void setDictionaryId(String dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	public void setDictionaryId2(String dictionaryId2) {
		this.dictionaryId2 = dictionaryId2;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setEndPeriod(String endPeriod) {
		this.endPeriod = endPeriod;
	}

	public void setEndTaskDate(String endTaskDate) {
		this.endTaskDate = endTaskDate;
	}

	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}

	public void setIntervalDay(String intervalDay) {
		this.intervalDay = intervalDay;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}

	public void setStartPeriod(String startPeriod) {
		this.startPeriod = startPeriod;
	}

	public void setTaskDate(String taskDate) {
		this.taskDate = taskDate;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
