/*
 * Holds a code, a drugName, a token, and pageNo and pageSize ints; the getters and setters do no
 * checking, and the class does not implement Serializable.
 */
package com.zalsabex.askdr.bean.project.to;

public class SearchMedicineTo {
	private String code;
	private String drugName;
	/**
	 * pageNo and pageSize read as 0 until they are set.
	 */
	private int pageNo;
	private int pageSize;
	private String token;
	public String getCode() {
		return code;
	}
	public String getDrugName() {
		return drugName;
	}
	public int getPageNo() {
		return pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getToken() {
		return token;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setToken(String token) {
		this.token = token;
	}

}
