/*
 * Carries one snapshot record: the snapshot string with its messageId, a fallIllMedicalTid,
 * timestamps, a search window, flags and a tid. It also holds a list of CaseBean entries and a
 * list of FindConditionBean entries. Plain accessors store and return each value as given, with no
 * validation or derived state.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;
import java.util.ArrayList;

public class SnapshotBean implements Serializable {
	private boolean checked;
	private long createTime;
	private int delFlag;
	private long endSearchTime;
	private String fallIllMedicalTid;
	private String messageId;
	private String snapshot;
	private long startSearchTime;
	private String tid;
	/**
	 * Held as an int, while createTime is a long.
	 */
	private int updateTime;
	/**
	 * Null until setMedicalRecordList is called. The getter hands back this same list object, so a
	 * caller that adds to it changes the bean.
	 */
	private ArrayList<CaseBean> medicalRecordList;
	/**
	 * Behaves like medicalRecordList: it has no default list, and the stored reference is shared
	 * with callers. Serializing the bean succeeds only when every element in either list is itself
	 * serializable.
	 */
	private ArrayList<FindConditionBean> conditionList;
	public ArrayList<FindConditionBean> getConditionList() {
		return conditionList;
	}
	public void setConditionList(ArrayList<FindConditionBean> conditionList) {
		this.conditionList = conditionList;
	}
	public ArrayList<CaseBean> getMedicalRecordList() {
		return medicalRecordList;
	}
	public void setMedicalRecordList(ArrayList<CaseBean> medicalRecordList) {
		this.medicalRecordList = medicalRecordList;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public void setEndSearchTime(long endSearchTime) {
		this.endSearchTime = endSearchTime;
	}
	public void setFallIllMedicalTid(String fallIllMedicalTid) {
		this.fallIllMedicalTid = fallIllMedicalTid;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
	public void setStartSearchTime(long startSearchTime) {
		this.startSearchTime = startSearchTime;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
	public boolean isChecked() {
		return checked;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public long getEndSearchTime() {
		return endSearchTime;
	}
	public String getFallIllMedicalTid() {
		return fallIllMedicalTid;
	}
	public String getMessageId() {
		return messageId;
	}
	public String getSnapshot() {
		return snapshot;
	}
	public long getStartSearchTime() {
		return startSearchTime;
	}
	public String getTid() {
		return tid;
	}
	public int getUpdateTime() {
		return updateTime;
	}
	
	
}
