/*
 * Pairs an article TID with a session token, and each accessor reads or replaces its field
 * unchecked.
 */
package com.zalsabex.askdr.bean.health;

import java.io.Serializable;

public class CollectBeanTo implements Serializable {
	private String paperId; // 文章TID
	private String token; // token

	/**
	 * 文章TID
	 */
	public String getPaperId() {
		return paperId;
	}
	public String getToken() {
		return token;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setToken(String token) {
		this.token = token;
	}

	 

}
