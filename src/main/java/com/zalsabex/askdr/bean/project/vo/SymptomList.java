/*
 * One symptom record with its accessory text, remark, task id, version, and create and update
 * times; CompareMedicineBean holds lists of these.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

import com.zalsabex.base.json.anotation.DateFormat;

public class SymptomList implements Serializable {

	private String accessory;
	/**
	 * Only createTime carries a DateFormat pattern, and it includes hours, minutes and seconds;
	 * updateTime has no annotation even though it is also a time string.
	 */
	@DateFormat("yyyy-MM-dd HH:mm:ss")
	private String createTime;
	private String remark;
	private String symptom;
	private String taskId;
	private String tid;
	private String updateTime;
	/**
	 * Version is a String, so ordering with String.compareTo puts "10" before "9".
	 */
	private String version;
	
	public String getAccessory() {
		return accessory;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRemark() {
		return remark;
	}

	public String getSymptom() {
		return symptom;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTid() {
		return tid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getVersion() {
		return version;
	}

	public void setAccessory(String accessory) {
		this.accessory = accessory;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
