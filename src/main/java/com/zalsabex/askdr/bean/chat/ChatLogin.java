/*
 * Socket login message naming the user, with an action code that is 1 unless setAction changes it.
 */
package com.zalsabex.askdr.bean.chat;

import java.io.Serializable;

public class ChatLogin implements Serializable {
	private int action = 1;
	private String userId;

	public int getAction() {
		return action;
	}

	public String getUserId() {
		return userId;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
