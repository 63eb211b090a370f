/*
 * Plain holder for client and device details: app version, channel, device id and type, operating
 * system name and version, screen, token and user id. Every member is direct field access, and
 * unlike most sibling beans it does not implement Serializable.
 */
package com.zalsabex.askdr.bean.user;

@SuppressWarnings("unused")
public class BaseDataTo {
	private String appVersion;
	private String channel;
	private String deviceId;
	/**
	 * Boxed Integer, so an unset device type reads as null rather than 0.
	 */
	private Integer deviceType;
	private String osName;
	private String osVersion;
	// 分辨率
	private String screen;
	private String token;
	private String usersId;

	public String getAppVersion() {
		return appVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getScreen() {
		return screen;
	}

	public String getToken() {
		return token;
	}

	public String getUsersId() {
		return usersId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}
}
