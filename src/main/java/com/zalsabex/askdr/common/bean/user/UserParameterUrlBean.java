package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * A notice published by the server: its content (a URL) and version.
 */
public class UserParameterUrlBean implements Serializable {

	private String content;
	/**
	 * An int, so versions compare numerically, and a missing version reads as 0.
	 */
	private int version;

	public String getContent() {
		return content;
	}

	public int getVersion() {
		return version;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
