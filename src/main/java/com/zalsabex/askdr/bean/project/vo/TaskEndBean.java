/*
 * Serializable holder that pairs a plan id and plan name with a medicine string and an integer
 * count; its setters store values as given, so strings stay null and the count stays 0 until set.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class TaskEndBean implements Serializable{
	private int count;
	private String medicine;
	private String planId;
	private String planName;
	public int getCount() {
		return count;
	}
	public String getMedicine() {
		return medicine;
	}
	public String getPlanId() {
		return planId;
	}
	public String getPlanName() {
		return planName;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
}
