/*
 * Request payload for paged list queries: page number, page size, patient id and session token.
 */
package com.zalsabex.askdr.bean.base;

import java.io.Serializable;

public class ListBeanDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These int fields are 0 until set, so an unset page number or size goes out as 0.
	 */
	private int pageNo;
	private int pageSize;
	private String patientId;
	private String token;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getToken() {
		return token;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
