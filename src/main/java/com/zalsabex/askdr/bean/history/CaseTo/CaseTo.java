/*
 * Mutable request bean for a case record, holding a token, several identifiers, free-text case
 * fields, search and paging values, and two lists of related beans. Each accessor only reads or
 * writes its own field, so there is no shared state, no validation and no required call order. Any
 * field left unset stays null.
 */
package com.zalsabex.askdr.bean.history.CaseTo;

import com.zalsabex.askdr.bean.history.CaseVo.InspectionListBean;
import com.zalsabex.askdr.bean.history.CaseVo.MedicateRecordListBean;

import java.util.List;

/**
 * 病例
 */
public class CaseTo {
	/**
	 * Identifier fields are plain Strings with no format check, so an empty or malformed value is
	 * stored as given.
	 */
	private String memberUsersId;
	private String fallIllMedicalTid;
	private String medicalRecordTid;
	private String token;
	private String tid;
	private String illness;
	private String recoverySport;
	private String pathography;
	private String type;
	private String groupIllness;
	private String searchText;
	/**
	 * The three Integer fields are boxed, so callers must handle null before unboxing. For
	 * example, `int n = getPageNo();` throws NullPointerException when pageNo was never set.
	 */
	private Integer delflag;
	private Integer pageSize;
	private Integer pageNo;
	/**
	 * The visit time is stored as a String here, whereas MedicalRecordTo holds the same-named
	 * value as a java.sql.Timestamp. Copying between the two needs an explicit conversion.
	 */
	private String seeADoctorTime;
	private List<MedicateRecordListBean> medicateRecordList;
	private List<InspectionListBean> inspectionList;

	
	
	public String getMemberUsersId() {
		return memberUsersId;
	}

	public void setMemberUsersId(String memberUsersId) {
		this.memberUsersId = memberUsersId;
	}

	public String getFallIllMedicalTid() {
		return fallIllMedicalTid;
	}

	public void setFallIllMedicalTid(String fallIllMedicalTid) {
		this.fallIllMedicalTid = fallIllMedicalTid;
	}

	public String getMedicalRecordTid() {
		return medicalRecordTid;
	}

	public void setMedicalRecordTid(String medicalRecordTid) {
		this.medicalRecordTid = medicalRecordTid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}

	public String getRecoverySport() {
		return recoverySport;
	}

	public void setRecoverySport(String recoverySport) {
		this.recoverySport = recoverySport;
	}

	public String getPathography() {
		return pathography;
	}

	public void setPathography(String pathography) {
		this.pathography = pathography;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupIllness() {
		return groupIllness;
	}

	public void setGroupIllness(String groupIllness) {
		this.groupIllness = groupIllness;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public Integer getDelflag() {
		return delflag;
	}

	public void setDelflag(Integer delflag) {
		this.delflag = delflag;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public String getSeeADoctorTime() {
		return seeADoctorTime;
	}

	public void setSeeADoctorTime(String seeADoctorTime) {
		this.seeADoctorTime = seeADoctorTime;
	}

	/**
	 * Returns the stored list reference itself rather than a copy, so changes made through the
	 * returned list are seen by every holder of this bean.
	 */
	public List<MedicateRecordListBean> getMedicateRecordList() {
		return medicateRecordList;
	}

	/**
	 * Keeps the caller's list reference. Later changes the caller makes to that list show up here,
	 * and null is accepted.
	 */
	public void setMedicateRecordList(List<MedicateRecordListBean> medicateRecordList) {
		this.medicateRecordList = medicateRecordList;
	}

	public List<InspectionListBean> getInspectionList() {
		return inspectionList;
	}

	public void setInspectionList(List<InspectionListBean> inspectionList) {
		this.inspectionList = inspectionList;
	}

}
