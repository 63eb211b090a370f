/*
 * Carries the parameters of an article request: paging, a patient id, an article tid, content and
 * a token. Unlike its sibling beans it does not implement Serializable.
 */
package com.zalsabex.askdr.bean.health;

/**
 * 文章
 * 
 */
public class ArticleTo  {
	private String content;
	/**
	 * Both paging fields are primitive ints, so they default to 0 when not set.
	 */
	private int pageNo;
	private int pageSize;
	private String patientId;
	private String tid;
	private String token;
	public String getContent() {
		return content;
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
	public String getTid() {
		return tid;
	}
	public String getToken() {
		return token;
	}
	public void setContent(String content) {
		this.content = content;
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
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	 
	 
}
