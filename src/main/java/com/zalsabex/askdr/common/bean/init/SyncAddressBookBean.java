/*
 * Bundles seven lists of entity types from the de.greenrobot.dao.greendb.dao package. ProjectDB
 * sits under userProjectList, and UserInfoDB, AddressBookListDB, CommonTagDB, PatientIllDB,
 * UserGroupDB and UserGroupMemberDB sit under table-style names. Accessors set and return whole
 * lists.
 */
package com.zalsabex.askdr.common.bean.init;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.ProjectDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncAddressBookBean implements Serializable{

	/**
	 * The explicit UID keeps serialized copies readable across compatible changes. Writing still
	 * fails with NotSerializableException if an element type is not serializable.
	 */
	private static final long serialVersionUID = 5450197337118876264L;

	/**
	 * The only list here without a t_ prefix; like the rest, it is null until its setter runs.
	 */
	private ArrayList<ProjectDB> userProjectList;
	
	private ArrayList<UserInfoDB> t_user_info;
	
	private ArrayList<AddressBookListDB> t_address_book_list;
	
	/**
	 * Same name and element type as the common tag list in ConfigInfoBean, but the two beans share
	 * no state.
	 */
	private ArrayList<CommonTagDB> t_common_tag;
	
	private ArrayList<PatientIllDB> t_patient_ill;
	
	private ArrayList<UserGroupDB> t_user_group;
	
	private ArrayList<UserGroupMemberDB> t_user_group_member;
	
	/**
	 * Getters return the stored list itself, so adding or removing items through the result
	 * changes this bean.
	 */
	public ArrayList<ProjectDB> getUserProjectList() {
		return userProjectList;
	}

	public void setUserProjectList(ArrayList<ProjectDB> userProjectList) {
		this.userProjectList = userProjectList;
	}

	public ArrayList<UserInfoDB> getT_user_info() {
		return t_user_info;
	}

	public void setT_user_info(ArrayList<UserInfoDB> t_user_info) {
		this.t_user_info = t_user_info;
	}

	public ArrayList<AddressBookListDB> getT_address_book_list() {
		return t_address_book_list;
	}

	public void setT_address_book_list(ArrayList<AddressBookListDB> t_address_book_list) {
		this.t_address_book_list = t_address_book_list;
	}

	public ArrayList<CommonTagDB> getT_common_tag() {
		return t_common_tag;
	}

	public void setT_common_tag(ArrayList<CommonTagDB> t_common_tag) {
		this.t_common_tag = t_common_tag;
	}

	public ArrayList<PatientIllDB> getT_patient_ill() {
		return t_patient_ill;
	}

	public void setT_patient_ill(ArrayList<PatientIllDB> t_patient_ill) {
		this.t_patient_ill = t_patient_ill;
	}

	public ArrayList<UserGroupDB> getT_user_group() {
		return t_user_group;
	}

	public void setT_user_group(ArrayList<UserGroupDB> t_user_group) {
		this.t_user_group = t_user_group;
	}

	public ArrayList<UserGroupMemberDB> getT_user_group_member() {
		return t_user_group_member;
	}

	public void setT_user_group_member(ArrayList<UserGroupMemberDB> t_user_group_member) {
		this.t_user_group_member = t_user_group_member;
	}
		
}
