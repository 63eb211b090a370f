/*
 * Mutable query bean for listing illnesses. It holds a token, page number and size, a patient id,
 * a type and filter values. Every field is boxed or a String, so each one is null until its setter
 * is called.
 */
package com.zalsabex.askdr.bean.history;

public class IllnessListBeanTo{
	private String token;
	/**
	 * pageNo and pageSize are stored unchecked. Zero, negative or null values pass through
	 * unchanged.
	 */
	private Integer pageNo;
	private Integer pageSize;
	/**
	 * The patient is identified by patientId here, while other beans in this package use
	 * memberUsersId.
	 */
	private String patientId;
	private Integer type;
	private Integer dataSource;//	数据源
	private Integer delflag;//	0正常 1离院 2随访
	private String illnessName;//	模糊查询
	public String getToken() {
		return token;
	}
	public Integer getPageNo() {
		return pageNo;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public String getPatientId() {
		return patientId;
	}
	public Integer getType() {
		return type;
	}
	public Integer getDataSource() {
		return dataSource;
	}
	public Integer getDelflag() {
		return delflag;
	}
	public String getIllnessName() {
		return illnessName;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setDataSource(Integer dataSource) {
		this.dataSource = dataSource;
	}
	public void setDelflag(Integer delflag) {
		this.delflag = delflag;
	}
	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}

	
}
