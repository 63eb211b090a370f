/*
 * Input holder for an allergy query, carrying paging values, identifiers and a token through plain
 * getters and setters with no checks.
 */
package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape
 * and any field change alters it.
 */
public class AllergyTo implements Serializable {
	/**
	 * 查询入参
	 */

	private int delflag;
	/**
	 * Like delflag, pageNo and pageSize are primitives that stay 0 if their setters are never
	 * called.
	 */
	private int pageNo;
	private int pageSize;
	private String tid;
	private String token;
	private String usersTid;

	public int getDelflag() {
		return delflag;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getTid() {
		return tid;
	}

	public String getToken() {
		return token;
	}

	public String getUsersTid() {
		return usersTid;
	}

	public void setDelflag(int delflag) {
		this.delflag = delflag;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsersTid(String usersTid) {
		this.usersTid = usersTid;
	}

}
