/*
 * Top of the today-task object tree: it carries plan, patient, doctor and scheduling fields, plus
 * the indexs list of IndexsBean. Each IndexsBean holds DetailsBean entries, each DetailsBean holds
 * AttributesBean entries, and those hold ValueBean entries. The class itself only stores and
 * returns fields; its only logic is in toString. DateFormat annotations set patterns on endPeriod,
 * startPeriod and updateTime, while createTime, endTaskDate and taskDate are plain strings.
 */
package com.zalsabex.askdr.bean.project.vo.todaytask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zalsabex.base.json.anotation.DateFormat;

public class TodayTaskResult implements Serializable {
	private String createTime;
	private String dictionaryId2;
	private String doctorId;
	/**
	 * endPeriod and startPeriod share the date-only pattern yyyy-MM-dd.
	 */
	@DateFormat("yyyy-MM-dd")
	private String endPeriod;
	private String endTaskDate;
	private String illnessId;
	private int isFeedback;
	private int isloop;
	/**
	 * Starts as an empty ArrayList, but setIndexs accepts any List, including null, and keeps that
	 * reference without copying it.
	 */
	private List<IndexsBean> indexs = new ArrayList<IndexsBean>();
	private int intervalDay;
	/**
	 * Boxed, unlike the int fields, so an unset value is null rather than 0. Unboxing it while
	 * null throws NullPointerException.
	 */
	private Integer medicine;
	private String patientId;
	private String planId;
	private String planResultId;
	private String remark;
	private String resultName;
	@DateFormat("yyyy-MM-dd")
	private String startPeriod;
	private String state;
	private int type;
	private String taskDate;
	private String tid;
	/**
	 * Uses a month-day-time pattern without a year, unlike the yyyy-MM-dd HH:mm:ss pattern on
	 * createTime in AttributesBean and ValueBean.
	 */
	@DateFormat("MM-dd HH:mm")
	private String updateTime;
	/**
	 * Boxed like medicine, so null means not set and must be checked before unboxing.
	 */
	private Integer taskState;

	public String getCreateTime() {
		return createTime;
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

	public List<IndexsBean> getIndexs() {
		return indexs;
	}

	public int getIntervalDay() {
		return intervalDay;
	}

	public int getIsFeedback() {
		return isFeedback;
	}

	public int getIsloop() {
		return isloop;
	}

	public Integer getMedicine() {
		return medicine;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPlanId() {
		return planId;
	}

	public String getPlanResultId() {
		return planResultId;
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

	public String getState() {
		return state;
	}

	public String getTaskDate() {
		return taskDate;
	}

	public Integer getTaskState() {
		return taskState;
	}

	public String getTid() {
		return tid;
	}

	public int getType() {
		return type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public void setIndexs(List<IndexsBean> indexs) {
		this.indexs = indexs;
	}

	public void setIntervalDay(int intervalDay) {
		this.intervalDay = intervalDay;
	}

	public void setIsFeedback(int isFeedback) {
		this.isFeedback = isFeedback;
	}

	public void setIsloop(int isloop) {
		this.isloop = isloop;
	}

	public void setMedicine(Integer medicine) {
		this.medicine = medicine;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPlanResultId(String planResultId) {
		this.planResultId = planResultId;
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

	public void setState(String state) {
		this.state = state;
	}
	public void setTaskDate(String taskDate) {
		this.taskDate = taskDate;
	}
	public void setTaskState(Integer taskState) {
		this.taskState = taskState;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	@Override
	public String toString() {
		// Lists every field except taskState. Because IndexsBean does not override toString, each
		// entry in indexs prints in Object's default class-and-hash form.
		return "TodayTaskResult [createTime=" + createTime + ", isloop=" + isloop + ", dictionaryId2=" + dictionaryId2 + ", doctorId="
				+ doctorId + ", endPeriod=" + endPeriod + ", endTaskDate=" + endTaskDate + ", illnessId=" + illnessId + ", indexs=" + indexs
				+ ", intervalDay=" + intervalDay + ", isFeedback=" + isFeedback + ", medicine=" + medicine + ", patientId=" + patientId
				+ ", planId=" + planId + ", planResultId=" + planResultId + ", remark=" + remark + ", resultName=" + resultName
				+ ", startPeriod=" + startPeriod + ", state=" + state + ", type=" + type + ", taskDate=" + taskDate + ", tid=" + tid
				+ ", updateTime=" + updateTime + "]";
	}

}
