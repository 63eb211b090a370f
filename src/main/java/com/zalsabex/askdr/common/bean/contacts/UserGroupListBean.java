/*
 * Records one user's membership in a group: groupId, userId, tid, the int flags delFlag, isAdmin,
 * isBanned, isNotDisturbing and isTop, and the member's TalkUserInfoBean profile nested under
 * userInfo. All fields are plain and change only through their setters, with no checks.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * Every field is a String, an int or a TalkUserInfoBean, which is itself Serializable with only
 * String and int fields. Java serialization of a membership therefore also writes the nested
 * profile.
 */
public class UserGroupListBean implements Serializable {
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

	/**
	 * The given profile is stored by reference, not copied. Nothing links its tid to userId, so
	 * the caller keeps the two in step.
	 */
	public void setUserInfo(TalkUserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public int getDelFlag() {
		return this.delFlag;
	}

	public String getGroupId() {
		return this.groupId;
	}

	public int getIsAdmin() {
		return this.isAdmin;
	}

	public int getIsBanned() {
		return this.isBanned;
	}

	public int getIsNotDisturbing() {
		return this.isNotDisturbing;
	}

	public int getIsTop() {
		return this.isTop;
	}

	public String getTid() {
		return this.tid;
	}

	public String getUserId() {
		return this.userId;
	}

	public TalkUserInfoBean getUserInfo() {
		return this.userInfo;
	}

	private int delFlag;
	private String groupId;
	private int isAdmin;
	private int isBanned;
	private int isNotDisturbing;
	private int isTop;
	private String tid;
	private String userId;
	private TalkUserInfoBean userInfo;
}
