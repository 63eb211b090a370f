/*
 * Single chat message: ids of the message, recipient and sender, text, creation time kept as a
 * string, read, type and send-state codes, and sender avatar and nickname. create returns a new
 * empty instance and does not copy the one it is called on. toString shows ids, content, read and
 * type codes and time, but leaves out sendState, headImg and nickName.
 */
package com.zalsabex.askdr.bean.chat;

import com.zalsabex.base.json.anotation.DateFormat;

public class MsgBean {
	private String tid, toId, fromId, content;

	/**
	 * The annotation from the project's JSON package sets a year-month-day, 24-hour clock pattern
	 * for this field, while the value stays a String.
	 */
	@DateFormat("yyyy-MM-dd HH:mm:ss")
	private String createTime;

	/**
	 * Both codes are 0 when never set.
	 */
	private int msgRead, msgType;
	
	/**
	 * An int that is 0 until set.
	 */
	private int sendState;
	
	private String headImg;
	
	private String nickName;
	
	public  MsgBean create(){
		
		return new MsgBean();
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFromId() {
		return fromId;
	}

	public int getMsgRead() {
		return msgRead;
	}

	public int getMsgType() {
		return msgType;
	}
	
	public int getSendState() {
		return sendState;
	}

	public String getTid() {
		return tid;
	}

	public String getToId() {
		return toId;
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

	public void setMsgRead(int msgRead) {
		this.msgRead = msgRead;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	
	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	@Override
	public String toString() {
		return "MsgBean [tid=" + tid + ", toId=" + toId + ", fromId=" + fromId
				+ ", content=" + content + ", msgRead=" + msgRead
				+ ", msgType=" + msgType + ", createTime=" + createTime + "]";
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	
}
