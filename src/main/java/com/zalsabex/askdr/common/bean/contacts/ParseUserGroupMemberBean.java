/*
 * Holds one parsed member row of a group: member and group ids, the member's UserInfoBean, and int
 * flags isAdmin, isBanned, isNotDisturbing, isTop and delFlag. No values are defined here for
 * these flags, and each defaults to 0 until set.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.user.UserInfoBean;

import java.io.Serializable;

/**
 * @Description:Parse 讨论组/群成员数据实体
 */
public class ParseUserGroupMemberBean  implements Serializable {
	
	private static final long serialVersionUID = -1375251537679265705L;
	private int delFlag;
	private String groupId;
	private int isAdmin;
	private int isBanned;
	private int isNotDisturbing;
	private int isTop;
	private String tid;
	private String userId;
	/**
	 * userInfo is nested, so serializing a member also writes the UserInfoBean; if that type is
	 * not serializable and the field is non-null, writing fails with NotSerializableException.
	 */
	private UserInfoBean userInfo;
	
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
	public void setIsBanned(int isBanned) {
		this.isBanned = isBanned;
	}
	public void setIsNotDisturbing(int isNotDisturbing) {
		this.isNotDisturbing = isNotDisturbing;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public String getGroupId() {
		return groupId;
	}
	public int getIsAdmin() {
		return isAdmin;
	}
	public int getIsBanned() {
		return isBanned;
	}
	public int getIsNotDisturbing() {
		return isNotDisturbing;
	}
	public int getIsTop() {
		return isTop;
	}
	public String getTid() {
		return tid;
	}
	public String getUserId() {
		return userId;
	}
	
	
}
