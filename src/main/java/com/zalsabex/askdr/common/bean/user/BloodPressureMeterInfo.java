package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * A blood pressure meter bound to the user: the binding id, the device type and its serial number.
 */
public class BloodPressureMeterInfo implements Serializable {

	/**
	 * tid is the binding id, not the device serial number, which is deviceSn.
	 */
	private String tid;
	private String deviceType;
	private String deviceSn;

	public String getTid() {
		return tid;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceSn() {
		return deviceSn;
	}
}
