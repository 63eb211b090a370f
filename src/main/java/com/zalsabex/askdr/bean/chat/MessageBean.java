/*
 * Envelope with an action code and a MsgBean list that starts empty.
 */
package com.zalsabex.askdr.bean.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * socket 消息基类
 * 
 */
public class MessageBean implements Serializable {
	/**
	 * Integer rather than int, so it is null when absent, and unboxing it then throws
	 * NullPointerException.
	 */
	private Integer action;
	private List<MsgBean> msg=new ArrayList<>();

	public Integer getAction() {
		return action;
	}

	public List<MsgBean> getMsg() {
		return msg;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	public void setMsg(List<MsgBean> msg) {
		this.msg = msg;
	}

}
