/*
 * Holds one member of a discussion group or group by pairing a UserGroupMemberDB record with a
 * UserInfoDB record, plus a chToEn string and an isShowDel flag. Callers fill it through setters
 * and read it back, and nothing here checks that the two records belong together.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;

/**
 * @Description: 讨论组/群成员数据实体
 */
public class GroupMemberBean implements Serializable {

	private static final long serialVersionUID = -6321318330758443550L;
	private String chToEn;
	/**
	 * isShowDel starts false, so a new instance reports no delete display until setIsShowDel(true)
	 * is called.
	 */
	private boolean isShowDel;
	private UserGroupMemberDB groupMemberBean;
	private UserInfoDB userInfoDB;
	
		
	public String getChToEn() {
		return chToEn;
	}
	public void setChToEn(String chToEn) {
		this.chToEn = chToEn;
	}
	public boolean isShowDel() {
		return isShowDel;
	}
	public void setIsShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}
	public UserGroupMemberDB getGroupMemberBean() {
		return groupMemberBean;
	}
	public void setGroupMemberBean(UserGroupMemberDB groupMemberBean) {
		this.groupMemberBean = groupMemberBean;
	}
	public UserInfoDB getUserInfoDB() {
		return userInfoDB;
	}
	public void setUserInfoDB(UserInfoDB userInfoDB) {
		this.userInfoDB = userInfoDB;
	}
	
	
}
