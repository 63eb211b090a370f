package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * One user parameter option of the server (e.g. the notice version).
 */
public class UserParameterBean implements Serializable {

	/**
	 * Kept as text even when it holds a version; parse it before any numeric comparison.
	 */
	private String optionValue;

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
}
