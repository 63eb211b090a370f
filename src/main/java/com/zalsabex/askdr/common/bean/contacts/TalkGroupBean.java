/*
 * Represents one group chat in a list: its UserGroupDB record, a CommonTagDB tag, the member list
 * and a pinyin string, plus checked and exist flags that start false. Accessors store and return
 * values with no checks.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群聊bean
 * 
 * 
 */
public class TalkGroupBean implements Serializable {

	private static final long serialVersionUID = -1224686742751418621L;

	/**
	 * 表示是否选中
	 * 
	 */
	private boolean isChecked = false;

	/**
	 * 显示标记
	 * 
	 */
	private CommonTagDB commonTagDB;

	/**
	 * 群信息表
	 * 
	 */
	private UserGroupDB userGroupDB;

	/**
	 * 成员列表
	 * 
	 */
	private ArrayList<GroupMemberBean> groupMemberList;

    /**
     * Stored as given; nothing here derives it from the group's name.
     */
    private String pinyin;

	/**
	 * 判断ui是否加载过该数据
	 */
	private boolean isExist = false;

	public boolean isExist() {
		return isExist;
	}

	public void setIsExist(boolean isExist) {
		this.isExist = isExist;
	}



	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Uses the get prefix for a boolean, unlike the isChecked accessors in PatientInfoBean and
	 * PatientGroupBean, so callers must use getIsChecked here.
	 */
	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public CommonTagDB getCommonTagDB() {
		return commonTagDB;
	}

	public void setCommonTagDB(CommonTagDB commonTagDB) {
		this.commonTagDB = commonTagDB;
	}

	public UserGroupDB getUserGroupDB() {
		return userGroupDB;
	}

	public void setUserGroupDB(UserGroupDB userGroupDB) {
		this.userGroupDB = userGroupDB;
	}

	public ArrayList<GroupMemberBean> getGroupMemberList() {
		return groupMemberList;
	}

	public void setGroupMemberList(ArrayList<GroupMemberBean> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}



}
