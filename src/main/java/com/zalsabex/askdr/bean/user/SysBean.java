/*
 * Plain holder pairing a user id with device details, a client id, a push token and a state
 * string; every member is direct field access. Unlike most sibling beans it does not implement
 * Serializable.
 */
package com.zalsabex.askdr.bean.user;

public class SysBean {

	private String clientId;
	private String deviceId;
	/**
	 * Boxed, so null means unset rather than 0.
	 */
	private Integer deviceType;
	private String gtToken;
	private String state;
	private String usersId;

	public String getClientId() {
		return clientId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public String getGtToken() {
		return gtToken;
	}

	public String getState() {
		return state;
	}

	public String getUsersId() {
		return usersId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}

	public void setGtToken(String gtToken) {
		this.gtToken = gtToken;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}
}
