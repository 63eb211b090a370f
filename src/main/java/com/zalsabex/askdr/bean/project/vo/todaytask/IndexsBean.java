/*
 * Holds one index's descriptive fields, its integer flags select, seq and isMust, and the list of
 * DetailsBean entries under it. Fields are stored and returned as given. The only derived accessor
 * is getName, which returns the same field as getIndexName.
 */
package com.zalsabex.askdr.bean.project.vo.todaytask;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexsBean implements Serializable {
	private String code;
	private String createTime;
	private String describe;
	/**
	 * Starts empty, so getDetails is non-null unless setDetails is given null.
	 */
	private ArrayList<DetailsBean> details =new ArrayList<>();
	private String indexName;
	private int select;
	private String planId;
	private String remark;
	private int seq;
	private String tid;
	private String updateTime;
	private int isMust;

	public String getCode() {
		return code;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDescribe() {
		return describe;
	}

	public ArrayList<DetailsBean> getDetails() {
		return details;
	}

	public String getIndexName() {
		return indexName;
	}

	public String getPlanId() {
		return planId;
	}
	public String getRemark() {
		return remark;
	}
	
	
	public int getSelect() {
		return select;
	}

	public int getSeq() {
		return seq;
	}

	public String getTid() {
		return tid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * Replaces the list reference rather than copying it, so later edits to the caller's list show
	 * through getDetails.
	 */
	public void setDetails(ArrayList<DetailsBean> details) {
		this.details = details;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setSelect(int select) {
		this.select = select;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getIsMust() {
		return isMust;
	}

	/**
	 * Stored as a plain int with no range check; it is 0 until set.
	 */
	public void setIsMust(int isMust) {
		this.isMust = isMust;
	}

	/** the index name, under the name the send-project screen reads it by */
	public String getName() {
		return indexName;
	}
}
