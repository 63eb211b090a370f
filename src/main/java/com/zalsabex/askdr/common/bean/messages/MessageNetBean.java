/*
 * Flat serializable record of one message: tid, bind ids, from and to ids, sender and receiver
 * names, push alert text, module, integer type, act, state and displayMode codes, content and
 * extra strings, a creation time and a hint. Each field is set and read on its own through plain
 * accessors, and nothing here parses content or extra or checks that the codes are in range.
 */
package com.zalsabex.askdr.common.bean.messages;

import java.io.Serializable;

public class MessageNetBean implements Serializable {
	private static final long serialVersionUID = -1668344128315927959L;
	private String tid;
	private String bindSender;
	private String bindReciver;
	private String fromId;
	private String toId;
	private String senderName;
	private String reciverName;
	private String pushAlert;
	private String module;
	/**
	 * type, act and state are plain int codes whose meanings this class does not define; any that
	 * is never set reads as 0.
	 */
	private int type;
	private int act;
	private String content;
	/**
	 * Kept as an opaque string; any structure inside it must be parsed by the caller.
	 */
	private String extra;
	private int state;
	/**
	 * An unset displayMode reads as 0, which lies outside the three listed values, so code that
	 * switches on it needs a fallback branch.
	 */
	private int displayMode;//消息显示样式1子项目类；2普通消息；3疾病跟踪
	/**
	 * long, so 13-digit values fit; it reads as 0 when never set.
	 */
	private long createTime;
	private String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setAct(int act) {
		this.act = act;
	}

	public void setBindReciver(String bindReciver) {
		this.bindReciver = bindReciver;
	}

	public void setBindSender(String bindSender) {
		this.bindSender = bindSender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setPushAlert(String pushAlert) {
		this.pushAlert = pushAlert;
	}

	public void setReciverName(String reciverName) {
		this.reciverName = reciverName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAct() {
		return act;
	}

	public String getBindReciver() {
		return bindReciver;
	}

	public String getBindSender() {
		return bindSender;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public String getExtra() {
		return extra;
	}

	public String getFromId() {
		return fromId;
	}

	public String getModule() {
		return module;
	}

	public String getPushAlert() {
		return pushAlert;
	}

	public String getReciverName() {
		return reciverName;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getState() {
		return state;
	}

	public String getTid() {
		return tid;
	}

	public String getToId() {
		return toId;
	}

	public int getType() {
		return type;
	}
}
