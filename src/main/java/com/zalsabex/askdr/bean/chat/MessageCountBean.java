/*
 * Pairs a sender id (from_id) with a message count, which is 0 until set.
 */
package com.zalsabex.askdr.bean.chat;

import java.io.Serializable;

/**
 * socket未读消息bean
 *
 */
public class MessageCountBean implements Serializable  {
  private  String from_id;
  private int count;
public String getFrom_id() {
	return from_id;
}
public int getCount() {
	return count;
}
public void setFrom_id(String from_id) {
	this.from_id = from_id;
}
public void setCount(int count) {
	this.count = count;
}
  
}
