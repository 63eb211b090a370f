/*
 * Mutable request bean carrying a token, an identifier, a type, an illness state and a recovery
 * time, with direct accessors and no checks.
 */
package com.zalsabex.askdr.bean.history;

/**
 * 患者TO
 */
public class NoIllnessTo{
	private String token;
	private String tid;
	private Integer type;
	private Integer illState;
	/**
	 * recoveryTime is a String here, but in IllnessListBean it is a long. Moving the value between
	 * them requires parsing or formatting.
	 */
	private String recoveryTime;
	
	public String getToken() {
		return token;
	}
	public String getTid() {
		return tid;
	}
	public Integer getType() {
		return type;
	}
	public Integer getIllState() {
		return illState;
	}
	public String getRecoveryTime() {
		return recoveryTime;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setIllState(Integer illState) {
		this.illState = illState;
	}
	public void setRecoveryTime(String recoveryTime) {
		this.recoveryTime = recoveryTime;
	}
	
	
}
