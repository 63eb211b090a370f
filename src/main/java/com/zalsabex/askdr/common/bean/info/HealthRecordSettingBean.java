package com.zalsabex.askdr.common.bean.info;

import java.io.Serializable;

/**
 * A patient's setting for the synchronised hospital records: "1" open to doctors, "0" closed.
 */
public class HealthRecordSettingBean implements Serializable {

	private String userId;
	/**
	 * A String, so compare it with "1" or "0" as text, never as a number.
	 */
	private String openStatus;

	public String getUserId() {
		return userId;
	}

	public String getOpenStatus() {
		return openStatus;
	}
}
