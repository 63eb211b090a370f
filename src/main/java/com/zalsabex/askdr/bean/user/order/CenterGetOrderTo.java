/*
 * Carries the query for an order-center list: a doctor or patient id, search text, the login token
 * and a type, plus paging values. pageNo and pageSize are primitive ints, so any left unset are
 * sent as 0. type is an Integer, so it stays null until set. Nothing here checks the paging
 * numbers.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape, and adding or removing a
 * field changes it.
 */
public class CenterGetOrderTo implements Serializable {

	private String doctorId;
	private int pageNo;
	private int pageSize;
	private String patientId;
	private String searchContent;
	private String token;
	private Integer type;

	public String getDoctorId() {
		return doctorId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public String getToken() {
		return token;
	}

	public Integer getType() {
		return type;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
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

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
