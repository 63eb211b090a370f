/*
 * Holds one message record as eighteen String fields with no logic of its own. Callers fill it
 * through one of three constructors or the setters, and read it back through the matching getters.
 * Nothing is validated, parsed or defaulted, so every field stays null until it is assigned. The
 * class keeps Object's identity-based equals and hashCode, so two instances with the same tid are
 * still different keys in a HashSet or HashMap.
 */
package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

public class MessageDB implements Serializable{
	/**
	 * Fixed serialization version. Changing it makes instances serialized before the change fail
	 * to deserialize with InvalidClassException. Keeping it while adding fields lets older streams
	 * still load, with the new fields left null.
	 */
	private static final long serialVersionUID = 4737420871601735676L;
	private String tid;
	private String own_id;
	private String relationId;
	private String bindSender;//发送方
	private String bindReciver;//接收方
	private String content;
	private String module;
	private String type;
	private String act;
	private String extra;
	/**
	 * Times, state and flags are raw strings, so any comparison or arithmetic needs the caller to
	 * parse them first. String order also differs from numeric order: "9" sorts after "10".
	 */
	private String createTime;
	private String state;
	private String displayMode;
	private String del_flag;
	private String hint;
	private String toID;
	private String fromID;
	private String pushAlert;
	
	/**
	 * Leaves every field null until a setter assigns it.
	 */
	public MessageDB() {
		
	}
	
	/**
	 * Sets only tid and leaves the other seventeen fields null.
	 */
	public MessageDB(String tid){
		super();
		this.tid=tid;
	}

	/**
	 * Parameters follow field declaration order. All eighteen are String, so swapping two
	 * arguments compiles without error and silently stores values in the wrong fields.
	 */
	public MessageDB(String tid, String own_id, String relationId,
			String bindSender, String bindReciver, String content,
			String module, String type, String act, String extra,
			String createTime, String state, String displayMode,
			String del_flag, String hint, String toID,String fromID,String pushAlert) {
		super();
		this.tid = tid;
		this.own_id = own_id;
		this.relationId = relationId;
		this.bindSender = bindSender;
		this.bindReciver = bindReciver;
		this.content = content;
		this.module = module;
		this.type = type;
		this.act = act;
		this.extra = extra;
		this.createTime = createTime;
		this.state = state;
		this.displayMode = displayMode;
		this.del_flag = del_flag;
		this.hint = hint;
		this.toID = toID;
		this.fromID = fromID;
		this.pushAlert = pushAlert;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getOwn_id() {
		return own_id;
	}

	public void setOwn_id(String own_id) {
		this.own_id = own_id;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getBindSender() {
		return bindSender;
	}

	public void setBindSender(String bindSender) {
		this.bindSender = bindSender;
	}

	public String getBindReciver() {
		return bindReciver;
	}

	public void setBindReciver(String bindReciver) {
		this.bindReciver = bindReciver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getToID() {
		return toID;
	}

	public void setToID(String toID) {
		this.toID = toID;
	}

	public String getFromID() {
		return fromID;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public String getPushAlert() {
		return pushAlert;
	}

	public void setPushAlert(String pushAlert) {
		this.pushAlert = pushAlert;
	}

	
}
