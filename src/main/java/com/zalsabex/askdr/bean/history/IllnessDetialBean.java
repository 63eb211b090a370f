/*
 * Detail record for one illness, holding its identifiers, a payment time, text fields, department
 * fields and a list of StageBean entries from CaseVo. Every field is private with a matching plain
 * getter and setter, and no method holds any logic.
 */
package com.zalsabex.askdr.bean.history;

import com.zalsabex.askdr.bean.history.CaseVo.StageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable without a serialVersionUID; serializing an instance also succeeds only if each
 * StageBean in stageList is serializable.
 */
public class IllnessDetialBean implements Serializable {
	/**
	 * 病症详情
	 */

	private String contractid;// (string, optional): 合同id ,
	private String doctorId;// (string, optional): doctorid ,
	/**
	 * A primitive long, so an unset payment time reads as 0.
	 */
	private long endPayTime;// (integer, optional): 付款时间 ,
	private String illnessId;// (string, optional): illnessId ,
	private String illnessName;// (string, optional): 病症名称 ,
	private String patientId;// (string, optional): patientId ,
	private String scheme;// (string, optional): 治疗方向 ,
	private String stageCode;// (string, optional): 科室code ,
	private String stageId;// (string, optional): 科室id ,
	private String stageName;// (string, optional): 科室名字 ,
	/**
	 * Also primitive, so an unset order reads as 0.
	 */
	private int stageSeq;// (integer, optional): 医生的科室顺序 ,
	private String tid;// (string, optional): tid ,
	private String dataSource;
	/**
	 * The stage, stageId, stageName and stageCode strings are separate fields; nothing here keeps
	 * them consistent with each other or with stageList.
	 */
	private String stage;
	private String docfilepath;
	/**
	 * Starts as an empty ArrayList, so getStageList on a new object returns an empty list rather
	 * than null; setStageList can still replace it with null.
	 */
	private List<StageBean> stageList = new ArrayList<>();// (Array[stage],
															// optional): 科室 ,

	public String getContractid() {
		return contractid;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public long getEndPayTime() {
		return endPayTime;
	}

	public String getIllnessId() {
		return illnessId;
	}

	public String getIllnessName() {
		return illnessName;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getScheme() {
		return scheme;
	}

	public String getStageCode() {
		return stageCode;
	}

	public String getStageId() {
		return stageId;
	}

	/**
	 * Returns the stored list itself, so callers that add or remove entries change this object's
	 * state.
	 */
	public List<StageBean> getStageList() {
		return stageList;
	}

	public String getStageName() {
		return stageName;
	}

	public int getStageSeq() {
		return stageSeq;
	}

	public String getTid() {
		return tid;
	}

	public void setContractid(String contractid) {
		this.contractid = contractid;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setEndPayTime(long endPayTime) {
		this.endPayTime = endPayTime;
	}

	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}

	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setStageCode(String stageCode) {
		this.stageCode = stageCode;
	}

	public void setStageId(String stageId) {
		this.stageId = stageId;
	}

	/**
	 * Stores the given reference without copying, so later changes to the caller's list show up
	 * here.
	 */
	public void setStageList(List<StageBean> stageList) {
		this.stageList = stageList;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public void setStageSeq(int stageSeq) {
		this.stageSeq = stageSeq;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getDocfilepath() {
		return docfilepath;
	}

	public void setDocfilepath(String docfilepath) {
		this.docfilepath = docfilepath;
	}
}
