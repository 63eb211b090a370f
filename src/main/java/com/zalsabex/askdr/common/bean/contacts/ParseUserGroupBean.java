/*
 * Holds a parsed discussion group or group record: name, number, avatar, creator, hospital, tag,
 * flags and member count, plus its parsed members as ParseUserGroupMemberBean entries. Everything
 * goes through accessors with no checks, and userCnt is set apart from the member list, so the two
 * need not agree.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:Parse 讨论组数据实体
 */
public class ParseUserGroupBean implements Serializable{

	
	/**
	 * Serializing a group also writes its member list, because the list is a field of this object;
	 * changing this value makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = 859393599392804242L;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 群自定义
	 */
	private String contents;
	/**
	 * 创建人
	 */
	private String creator;
	/**
	 * 删除标识 0 正常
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
	 * 医院名称
	 */
	private String hospital;

	/**
	 * isBanned is an int flag with no values stated here; it defaults to 0, the same default as
	 * delFlag, where 0 means normal.
	 */
	private int isBanned;
	/**
	 * 搜索排序
	 */
	private int searchSort;
	/**
	 * 自定义分组id
	 */
	private String tUserGroupTagTid;
	/**
	 * id
	 */
	private String tid;

	/**
	 * 类型
	 */
	private int type;
	/**
	 * 人数
	 */
	private int userCnt;
	private ArrayList<ParseUserGroupMemberBean> userGroupMemberDtoList;
	
	public ArrayList<ParseUserGroupMemberBean> getUserGroupMemberDtoList() {
		return userGroupMemberDtoList;
	}
	public void setUserGroupMemberDtoList(
			ArrayList<ParseUserGroupMemberBean> userGroupMemberDtoList) {
		this.userGroupMemberDtoList = userGroupMemberDtoList;
	}
	/**
	 * The accessors use a capital T (getTUserGroupTagTid, setTUserGroupTagTid) while the field
	 * starts with a lowercase t.
	 */
	public String getTUserGroupTagTid() {
		return tUserGroupTagTid;
	}
	public void setTUserGroupTagTid(String tUserGroupTagTid) {
		this.tUserGroupTagTid = tUserGroupTagTid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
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
	public void setIsBanned(int isBanned) {
		this.isBanned = isBanned;
	}
	public void setSearchSort(int searchSort) {
		this.searchSort = searchSort;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserCnt(int userCnt) {
		this.userCnt = userCnt;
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
	public int getIsBanned() {
		return isBanned;
	}
	public int getSearchSort() {
		return searchSort;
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
	
	
}
