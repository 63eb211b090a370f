/*
 * Holds one history record for an H5 page as plain fields: URL, remark, type name, creation and
 * update times, a search time window, a delete flag, a checked flag and a tid. Each field is
 * stored and returned unchanged through plain accessors.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * member changes it, and copies serialized earlier then fail to read back with
 * InvalidClassException.
 */
public class SmartBoxH5Bean implements Serializable {

	private String h5Url;
	private long createTime;
	/**
	 * Paired with startSearchTime below; no accessor checks that the start comes before the end.
	 */
	private long endSearchTime;
	private boolean checked;
	private String h5Remark;
	private String h5TypeName;
	private int updateTime;
	private int delFlag;
	private long startSearchTime;
	private String tid;
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setEndSearchTime(long endSearchTime) {
		this.endSearchTime = endSearchTime;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setH5Remark(String h5Remark) {
		this.h5Remark = h5Remark;
	}
	public void setH5TypeName(String h5TypeName) {
		this.h5TypeName = h5TypeName;
	}
	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public void setStartSearchTime(long startSearchTime) {
		this.startSearchTime = startSearchTime;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getH5Url() {
		return h5Url;
	}
	public long getCreateTime() {
		return createTime;
	}
	public long getEndSearchTime() {
		return endSearchTime;
	}
	public boolean isChecked() {
		return checked;
	}
	public String getH5Remark() {
		return h5Remark;
	}
	public String getH5TypeName() {
		return h5TypeName;
	}
	public int getUpdateTime() {
		return updateTime;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public long getStartSearchTime() {
		return startSearchTime;
	}
	public String getTid() {
		return tid;
	}	
	
	
}
