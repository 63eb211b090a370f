/*
 * Request for searching chat history between a sender and a recipient: search text, a creation
 * time as a string, paging values and the session token. Strings start null and the ints start at
 * 0, and each is filled through its setter.
 */
package com.zalsabex.askdr.bean.chat;

import java.io.Serializable;

public class SearchChatTo implements Serializable {

	private String content;
	/**
	 * Kept as a String, and no format is checked here.
	 */
	private String createTime;
	private String fromId;
	/**
	 * pageNo and pageSize are ints that default to 0, so an unset page size goes out as 0.
	 */
	private int pageNo;
	private int pageSize;
	private String toId;
	private String token;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFromId() {
		return fromId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getToId() {
		return toId;
	}

	public String getToken() {
		return token;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
