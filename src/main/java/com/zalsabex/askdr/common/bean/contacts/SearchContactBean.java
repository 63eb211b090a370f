/*
 * Carries one contact-search result as a serializable bean: patient, doctor, group-chat and
 * service-package lists plus an int searchType. Each list is null until its setter runs, and the
 * setters keep the caller's list objects.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.ProjectDB;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索联系人返回数据bean
 * 
 */
public class SearchContactBean implements Serializable {
	/**
	 * Fixed serialization version; changing it stops instances serialized earlier from being read
	 * back.
	 */
	private static final long serialVersionUID = -563909863082069332L;
	private ArrayList<PatientInfoBean> patientGroupList;
	/**
	 * Plain int code that defaults to 0; nothing here ties its value to which lists are filled.
	 */
	private int searchType;
	private ArrayList<DoctorBean> doctorList;
	private ArrayList<TalkGroupBean> talkGroupList;
	/**
	 * 服务包的数据list
	 */
	private ArrayList<ProjectDB> projectDBList;

	/**
	 * 
	 * @return 服务包list
	 */
	public ArrayList<ProjectDB> getProjectDBList() {
		return projectDBList;
	}

	public void setProjectDBList(ArrayList<ProjectDB> projectDBList) {
		this.projectDBList = projectDBList;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public ArrayList<PatientInfoBean> getPatientGroupList() {
		return patientGroupList;
	}

	public void setPatientGroupList(ArrayList<PatientInfoBean> patientGroupList) {
		this.patientGroupList = patientGroupList;
	}

	public ArrayList<DoctorBean> getDoctorList() {
		return doctorList;
	}

	public void setDoctorList(ArrayList<DoctorBean> doctorList) {
		this.doctorList = doctorList;
	}

	public ArrayList<TalkGroupBean> getTalkGroupList() {
		return talkGroupList;
	}

	public void setTalkGroupList(ArrayList<TalkGroupBean> talkGroupList) {
		this.talkGroupList = talkGroupList;
	}



}
