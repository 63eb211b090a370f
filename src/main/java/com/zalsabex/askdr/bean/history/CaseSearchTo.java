/*
 * Search criteria for case records: text filters, identifiers, paging values and a query type,
 * each held in a private field and exposed only through a plain getter and setter with no checks
 * or logic.
 */
package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * 病历搜索
 */
public class CaseSearchTo implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization treats edited versions of this class as compatible unless
	 * this value is changed; changing it makes older serialized streams fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String checkText;// string, optional): 检查资料 ,
	/**
	 * A primitive, so an unset delflag is sent as 0, which cannot be told apart from an explicit
	 * 0.
	 */
	private int delflag;// integer, optional): 删除标识 0-未删除 1-已删除 ,
	private String fallIllMedicalTid;// string, optional): id ,
	private String groupIllness;// string, optional): 病例类型,
	private String illness;// string, optional): 病史介绍 ,
	private String memberUsersId;// string, optional): 家庭成员tid ,
	/**
	 * pageNo and pageSize also default to 0 when never set.
	 */
	private int pageNo;
	private int pageSize;
	private String recoverySport;// string, optional): 休息与运动 ,
	/**
	 * Held as a String, unlike the long timestamps in other beans of this package, so its format
	 * is left entirely to the caller.
	 */
	private String seeADoctorTime;// 就诊时间
	private String token;// string, optional): token ,
	/**
	 * Boxed Integer, so it stays null until set, which differs from 0; a caller that unboxes the
	 * result of getType into an int on a fresh object gets a NullPointerException.
	 */
	private Integer type;// integer, optional): 查询类型 0-查全部 1-只查个人病历 ,
	private String useDrug;// string, optional): 常用药物,

	public String getCheckText() {
		return checkText;
	}

	public int getDelflag() {
		return delflag;
	}

	public String getFallIllMedicalTid() {
		return fallIllMedicalTid;
	}

	public String getGroupIllness() {
		return groupIllness;
	}

	public String getIllness() {
		return illness;
	}

	public String getMemberUsersId() {
		return memberUsersId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getRecoverySport() {
		return recoverySport;
	}

	public String getSeeADoctorTime() {
		return seeADoctorTime;
	}

	public String getToken() {
		return token;
	}

	public Integer getType() {
		return type;
	}

	public String getUseDrug() {
		return useDrug;
	}

	public void setCheckText(String checkText) {
		this.checkText = checkText;
	}

	public void setDelflag(int delflag) {
		this.delflag = delflag;
	}

	public void setFallIllMedicalTid(String fallIllMedicalTid) {
		this.fallIllMedicalTid = fallIllMedicalTid;
	}

	public void setGroupIllness(String groupIllness) {
		this.groupIllness = groupIllness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public void setMemberUsersId(String memberUsersId) {
		this.memberUsersId = memberUsersId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRecoverySport(String recoverySport) {
		this.recoverySport = recoverySport;
	}

	public void setSeeADoctorTime(String seeADoctorTime) {
		this.seeADoctorTime = seeADoctorTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUseDrug(String useDrug) {
		this.useDrug = useDrug;
	}

}
