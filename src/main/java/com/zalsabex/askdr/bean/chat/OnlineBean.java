/*
 * Online-session record of a user id, login time and socket id. put overwrites all three fields
 * with another instance's values, nulls included.
 */
package com.zalsabex.askdr.bean.chat;

public class OnlineBean {

	private String userId;

	private Long loginTime;

	private Long socketId;

	public Long getLoginTime() {
		return loginTime;
	}

	public Long getSocketId() {
		return socketId;
	}

	public String getUserId() {
		return userId;
	}

	public void put(OnlineBean bean) {

		// A null argument throws NullPointerException before any field changes.
		this.userId = bean.userId;
		this.loginTime = bean.loginTime;
		this.socketId = bean.socketId;

	}

	public void setLoginTime(Long loginTime) {
		this.loginTime = loginTime;
	}

	public void setSocketId(Long socketId) {
		this.socketId = socketId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
