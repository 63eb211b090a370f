/*
 * Describes one matched contact phone entry: the contact's phone and name, the device and user it
 * came from, whether that number is registered and the user's role. The class has only field
 * accessors and does not implement Serializable.
 */
package com.zalsabex.askdr.common.bean.contacts;

public class MarchUserPhoneBean {

	/**
	 * 联系人手机（区分手机号）
	 */
	private String contactPhone;
	/**
	 * 联系人姓名
	 */
	private String contactUserName;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 用户设备号
	 */
	private String deviceId;
	/**
	 * 用户id
	 */
	private String fkUserInfoTid;
	/**
	 * 是否注册 1 是 0否
	 */
	private int registFlag;
	/**
	 * 索引ID
	 */
	private String tid;

	/**
	 * updateTime has no unit stated here; like createTime it is a long, so epoch milliseconds fit
	 * without overflow.
	 */
	private long updateTime;
	/**
	 * 用户角色 1 医生 2 患者
	 */
	private int userRole;
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public void setContactUserName(String contactUserName) {
		this.contactUserName = contactUserName;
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
	/**
	 * registFlag uses 1 for registered and 0 for not, so a new instance reads as unregistered;
	 * userRole defaults to 0, which is neither 1 (doctor) nor 2 (patient).
	 */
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

}
