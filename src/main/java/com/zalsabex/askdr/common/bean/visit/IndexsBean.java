package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One index (task item) of a follow-up plan with its detail rows.
 */
public class IndexsBean implements Serializable {
	/** "1" optional index, "2" required index. */
	private String code;
	private String describe;
	/**
	 * Starts empty rather than null; getDetails returns this list itself, not a copy.
	 */
	private ArrayList<DetailsBean> details = new ArrayList<DetailsBean>();
	private String indexName;
	/** 1 when the index is chosen. */
	private int select;
	private String planId;
	private String remark;
	private String tid;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public ArrayList<DetailsBean> getDetails() {
		return details;
	}

	public String getIndexName() {
		return indexName;
	}

	public int getSelect() {
		return select;
	}

	/**
	 * Any value other than 1, including the default 0, leaves the index unchosen.
	 */
	public void setSelect(int select) {
		this.select = select;
	}

	public String getPlanId() {
		return planId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTid() {
		return tid;
	}
}
