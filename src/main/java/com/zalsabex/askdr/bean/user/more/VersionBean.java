/*
 * Holds the reply to a version check: the latest version name and number, the update content and
 * download address, a bulletin flag with its URL, and the channel and device the reply is for. It
 * is only a getter/setter container, with no checks or defaults of its own. Whatever fills it
 * decides every value, and String fields it leaves unset stay null.
 */
package com.zalsabex.askdr.bean.user.more;

public class VersionBean {
	
	/**
	 * Kept as a String rather than a boolean, so a caller reads the flag by comparing text, and a
	 * missing value is null, not false.
	 */
	private String bulletinAlert;		//消息公告是否提示
	private String bulletinUrl;			//消息公告URL
	private String channelCode;			//渠道代码
	private String curName;				//最新版本名称
	private String curVersion;			//最新版本号
	private String description;			//更新内容
	private String deviceType;			//设备类型
	/**
	 * Kept as a primitive int, so a reply that never sets it reads as 0, and that cannot be told
	 * apart from an explicit 0.
	 */
	private int updateType;				//是否更新
	private String updateUrl;			//更新地址
	
	public String getBulletinAlert() {
		return bulletinAlert;
	}
	public String getBulletinUrl() {
		return bulletinUrl;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public String getCurName() {
		return curName;
	}
	public String getCurVersion() {
		return curVersion;
	}
	public String getDescription() {
		return description;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public int getUpdateType() {
		return updateType;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setBulletinAlert(String bulletinAlert) {
		this.bulletinAlert = bulletinAlert;
	}
	public void setBulletinUrl(String bulletinUrl) {
		this.bulletinUrl = bulletinUrl;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public void setCurName(String curName) {
		this.curName = curName;
	}
	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	
	
}
