package com.zalsabex.askdr.database;

/** A setting kept in doc.db (DoctorDB): a key and its value, e.g. "isFirstBoot" = "false". */
public class Temp {

	/**
	 * Both fields are null until set.
	 */
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
