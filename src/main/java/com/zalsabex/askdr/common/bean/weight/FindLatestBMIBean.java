package com.zalsabex.askdr.common.bean.weight;

import java.io.Serializable;

/**
 * The latest body data of a user's scale: binding status (0 or 1), device number, height, weight
 * and BMI.
 */
public class FindLatestBMIBean implements Serializable {

	private int bindStatus;
	private String deviceNo;
	private String latestHeight;
	/**
	 * Height, weight and BMI are text, and bmi is not computed from the other two here; parse them
	 * before any arithmetic.
	 */
	private String height;
	private String weight;
	private String bmi;

	public int getBindStatus() {
		return bindStatus;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getLatestHeight() {
		return latestHeight;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getBmi() {
		return bmi;
	}
}
