package com.zalsabex.askdr.common.bean.common;

import java.io.Serializable;

/**
 * The long URL a scanned short URL stands for.
 */
public class GetLongUrlBean implements Serializable {

	/**
	 * No setter: filled only from the reply, and null when it lacks longUrl.
	 */
	private String longUrl;

	public String getLongUrl() {
		return longUrl;
	}
}
