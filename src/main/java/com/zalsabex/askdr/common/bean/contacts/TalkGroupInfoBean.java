/*
 * Holds one group chat's details: avatar, description, creator, name, number, hospital, tag tid,
 * type, member count, several int flags and a member list. All accessors are plain. Nothing checks
 * that userCnt matches the size of userGroupMemberDtoList, and the int flags accept any value.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java computes the stream
 * version from the class structure, and changing its fields or methods changes that version.
 */
public class TalkGroupInfoBean implements Serializable {

	/**
	 * 群头像
	 */
	private String avatar;
	/**
	 * 群描述
	 */
	private String contents;
	/**
	 * 群创建者
	 */
	private String creator;
	/**
	 * 删除标记
	 */
	private int delFlag;
	/**
	 * 群名称
	 */
	private String groupName;
	/**
	 * 群号
	 */
	private int groupNo;
	/**
	 * 医院
	 */
	private String hospital;
	/**
	 * 人工起名标记
	 */
	private int humanNamingFlag;
	/**
	 * 禁言标记
	 */
	private int isBanned;
	/**
	 * 搜索排序权重
	 */
	private int searchSort;
	/**
	 * 群标签tid
	 */
	private String tUserGroupTagTid;
	/**
	 * 群编号
	 */
	private String tid;
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 当前群成员数量
	 */
	private int userCnt;

	/**
	 * 群聊成员列表
	 */
	private ArrayList<UserGroupListBean> userGroupMemberDtoList;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * delFlag, like the other int flags, is 0 when never set.
	 */
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupNo(int groupNo) {
		this.groupNo = groupNo;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setHumanNamingFlag(int humanNamingFlag) {
		this.humanNamingFlag = humanNamingFlag;
	}

	/**
	 * isBanned is an int, not a boolean; any value is stored as given.
	 */
	public void setIsBanned(int isBanned) {
		this.isBanned = isBanned;
	}

	public void setSearchSort(int searchSort) {
		this.searchSort = searchSort;
	}

	public void setTUserGroupTagTid(String tUserGroupTagTid) {
		this.tUserGroupTagTid = tUserGroupTagTid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Set independently; it is not updated when the member list changes.
	 */
	public void setUserCnt(int userCnt) {
		this.userCnt = userCnt;
	}

	public void setUserGroupMemberDtoList(ArrayList<UserGroupListBean> userGroupMemberDtoList) {
		this.userGroupMemberDtoList = userGroupMemberDtoList;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContents() {
		return contents;
	}

	public String getCreator() {
		return creator;
	}

	public int getDelFlag() {
		return delFlag;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getGroupNo() {
		return groupNo;
	}

	public String getHospital() {
		return hospital;
	}

	public int getHumanNamingFlag() {
		return humanNamingFlag;
	}

	public int getIsBanned() {
		return isBanned;
	}

	public int getSearchSort() {
		return searchSort;
	}

	public String getTUserGroupTagTid() {
		return tUserGroupTagTid;
	}

	public String getTid() {
		return tid;
	}

	public int getType() {
		return type;
	}

	public int getUserCnt() {
		return userCnt;
	}

	/**
	 * Declared to return List while the field and setter use ArrayList, so callers get the same
	 * list object, typed through the List interface.
	 */
	public List<UserGroupListBean> getUserGroupMemberDtoList() {
		return userGroupMemberDtoList;
	}

}
