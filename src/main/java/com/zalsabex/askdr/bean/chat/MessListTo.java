/*
 * Socket payload with an action code and a message list that starts empty; add appends to it.
 */
package com.zalsabex.askdr.bean.chat;

import java.util.ArrayList;

public class MessListTo {

	private int action;

	private ArrayList<MsgBean> msg = new ArrayList<MsgBean>();

	public void add(MsgBean bean) {

		msg.add(bean);

	}

	public int getAction() {
		return action;
	}

	public ArrayList<MsgBean> getMsg() {
		return msg;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Replaces the list, so later add calls go to the new one; a null list makes them throw.
	 */
	public void setMsg(ArrayList<MsgBean> msg) {
		this.msg = msg;
	}

}
