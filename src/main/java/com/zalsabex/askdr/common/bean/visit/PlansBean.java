/*
 * Plain holder for one plan record; each field has a get/set pair and nothing is derived. The
 * inspect-type id has two pairs of accessors, with lowercase and uppercase f, and both read and
 * write the same field.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;

public class PlansBean implements Serializable{
	
	private String fInspectTypeId;

	/**
	 * count and medicine are boxed Integers, so they can be null; unboxing a null value into an
	 * int throws NullPointerException.
	 */
	private Integer count;
	private Integer medicine;
	private String planId;
	/**
	 * Kept as a String here, while PackagePlansBean stores its times as long values.
	 */
	private String createTime;
	private String planName;
	/**
	 * A String here, while PackagePlansBean holds req as an int.
	 */
	private String req;
	private int graphType;
	private String tid;
	private String taskTid;
	private String serviceIllnessId;
	private String planResultId;
	private String code;

	/**
	 * This pair and getFInspectTypeId/setFInspectTypeId below share one field, so a write through
	 * either pair is seen by both.
	 */
	public String getfInspectTypeId() {
		return fInspectTypeId;
	}

	public void setfInspectTypeId(String fInspectTypeId) {
		this.fInspectTypeId = fInspectTypeId;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getMedicine() {
		return medicine;
	}

	public void setMedicine(Integer medicine) {
		this.medicine = medicine;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getReq() {
		return req;
	}

	public void setReq(String req) {
		this.req = req;
	}

	public int getGraphType() {
		return graphType;
	}

	public void setGraphType(int graphType) {
		this.graphType = graphType;
	}

	public String getFInspectTypeId() {
		return fInspectTypeId;
	}

	public void setFInspectTypeId(String fInspectTypeId) {
		this.fInspectTypeId = fInspectTypeId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getServiceIllnessId() {
		return serviceIllnessId;
	}

	public void setServiceIllnessId(String serviceIllnessId) {
		this.serviceIllnessId = serviceIllnessId;
	}

	public String getPlanResultId() {
		return planResultId;
	}

	public void setPlanResultId(String planResultId) {
		this.planResultId = planResultId;
	}

	public String getTaskTid() {
		return taskTid;
	}

	public void setTaskTid(String taskTid) {
		this.taskTid = taskTid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
