/*
 * Serializable record of one contact entry. It holds ids for the entry, its fkUserInfoTid owner
 * and the contact user, plus the contact's name and phone, create and update times, a regist flag,
 * a user role and a device id. Each private field is reached only through a getter and setter that
 * store or return the value as is, without validation.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class bookListBean implements Serializable {
	private String tid;
	private String fkUserInfoTid;
	private String contactUserTid;
	private String contactUserName;
	private String contactPhone;

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setContactUserName(String contactUserName) {
		this.contactUserName = contactUserName;
	}

	public void setContactUserTid(String contactUserTid) {
		this.contactUserTid = contactUserTid;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFkUserInfoTid(String fkUserInfoTid) {
		this.fkUserInfoTid = fkUserInfoTid;
	}

	public void setRegistFlag(int registFlag) {
		this.registFlag = registFlag;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getContactUserName() {
		return contactUserName;
	}

	public String getContactUserTid() {
		return contactUserTid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getFkUserInfoTid() {
		return fkUserInfoTid;
	}

	public int getRegistFlag() {
		return registFlag;
	}

	public String getTid() {
		return tid;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getUserRole() {
		return userRole;
	}

	/**
	 * These fields are declared after the accessors. Java allows this, so their place in the
	 * source does not affect behaviour. The long and int fields read 0 until set, while deviceId
	 * reads null.
	 */
	private long createTime;
	private long updateTime;
	private int registFlag;
	private int userRole;
	private String deviceId;

}
