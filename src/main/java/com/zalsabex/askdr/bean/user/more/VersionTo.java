/*
 * Carries the three values sent when asking for a version update: channel code, current version
 * and device type. Each is a String that stays null until its setter is called.
 */
package com.zalsabex.askdr.bean.user.more;

import java.io.Serializable;

//获取版本更行传入
public class VersionTo implements Serializable {
	
	/**
	 * Fixing the ID keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	private String channelCode;			//渠道代码
	private String curVersion; 			//版本号
	private String deviceType;			//设备类型
	
	public String getChannelCode() {
		return channelCode;
	}
	public String getCurVersion() {
		return curVersion;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	
	
}
