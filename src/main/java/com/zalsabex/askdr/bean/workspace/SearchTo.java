/*
 * Serializable carrier for a paged patient search: filter fields such as name, gender, age range,
 * area, illness and ID card number, plus a page number and page size. Its accessors only store and
 * return values; nothing here validates the filters or combines them.
 */
package com.zalsabex.askdr.bean.workspace;

import java.io.Serializable;

public class SearchTo implements Serializable {
	/**
	 * {"token","displayName","gender","cardNo","startAge","endAge","address","illness"},"pageNo","pageSize"
	 */
	private String token;
	/**
	 * 医生ID
	 */
	private String doctorId;
	/**
	 * 姓名
	 */
	private String displayName;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 年龄
	 */
	private String startAge;
	/**
	 * Upper bound paired with startAge; both are kept as strings, so no numeric range check or
	 * ordering happens here.
	 */
	private String endAge;
	/**
	 * 地区Id
	 */
	private String address;
	/**
	 * 主管疾病
	 */
	private String illness;
	/**
	 * 身份证
	 */
	private String cardNo;
	/**
	 * Both page fields are primitives that default to 0 when never set; whether paging counts from
	 * 0 or 1 is left to the code that reads them.
	 */
	private int pageNo;
	private int pageSize;
	public String getAddress() {
		return address;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public String getEndAge() {
		return endAge;
	}
	public String getGender() {
		return gender;
	}
	public String getIllness() {
		return illness;
	}
	public int getPageNo() {
		return pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getStartAge() {
		return startAge;
	}
	public String getToken() {
		return token;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setEndAge(String endAge) {
		this.endAge = endAge;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIllness(String illness) {
		this.illness = illness;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setStartAge(String startAge) {
		this.startAge = startAge;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
}
