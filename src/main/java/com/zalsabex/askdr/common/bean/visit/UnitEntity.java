/*
 * Holds one unit item record: item name, tid, unit item tid, rule unit, unit name, rule value,
 * task value and rate as strings, plus long create and update times. It keeps values only, with no
 * checks or conversions.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;

public class UnitEntity implements Serializable {
	private String itemName;
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	/**
	 * Every field here, rate included, is a String, so any numeric use needs parsing by the caller
	 * and may fail on a blank value.
	 */
	private String tid,unitItemTid,ruleUnit,unitName,ruleValue,taskValue,rate;
	public String getUnitItemTid() {
		return unitItemTid;
	}
	public void setUnitItemTid(String unitItemTid) {
		this.unitItemTid = unitItemTid;
	}
	/**
	 * Both times default to 0 until set.
	 */
	private long createTime,updateTime;
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getRuleUnit() {
		return ruleUnit;
	}
	public void setRuleUnit(String ruleUnit) {
		this.ruleUnit = ruleUnit;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getRuleValue() {
		return ruleValue;
	}
	public void setRuleValue(String ruleValue) {
		this.ruleValue = ruleValue;
	}
	public String getTaskValue() {
		return taskValue;
	}
	public void setTaskValue(String taskValue) {
		this.taskValue = taskValue;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	
	
}
