/*
 * Carries one discussion action on a paper: the client's cookie, device and type, the acting user
 * and token, the paper and an optional parent. A discuss type code picks comment, consult, follow
 * or like, or the undo of one of these. Accessors read and replace fields without checks.
 */
package com.zalsabex.askdr.bean.health.doctor;

import java.io.Serializable;

public class InsertDiscussBeanTo implements Serializable{
	private String  clientCookie;
	private String  clientDevice;
	private Integer clientType;
	private String  content;
	/**
	 * The undo codes pair with their originals: 2 and 4 for follow, 3 and 5 for like, 1 and 8 for
	 * consult. Nothing here rejects values outside the list or a null.
	 */
	private Integer discussType;  //	讨论类型  0 普通讨论  1 咨询  2 关注  3 喜欢 4 取消关注 5 取消喜欢  8,取消咨询 
	private String paperId;
	 /**
	  * parentId and parentType are independent fields, and nothing here requires both to be set
	  * together.
	  */
	 private String  parentId;
	 private Integer parentType;
	 private String  tid;
	 private String  token;
	 private String  usersId;
	public String getClientCookie() {
		return clientCookie;
	}
	public String getClientDevice() {
		return clientDevice;
	}
	public Integer getClientType() {
		return clientType;
	}
	public String getContent() {
		return content;
	}
	public Integer getDiscussType() {
		return discussType;
	}
	public String getPaperId() {
		return paperId;
	}
	public String getParentId() {
		return parentId;
	}
	public Integer getParentType() {
		return parentType;
	}
	public String getTid() {
		return tid;
	}
	public String getToken() {
		return token;
	}
	public String getUsersId() {
		return usersId;
	}
	public void setClientCookie(String clientCookie) {
		this.clientCookie = clientCookie;
	}
	public void setClientDevice(String clientDevice) {
		this.clientDevice = clientDevice;
	}
	public void setClientType(Integer clientType) {
		this.clientType = clientType;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDiscussType(Integer discussType) {
		this.discussType = discussType;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setParentType(Integer parentType) {
		this.parentType = parentType;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}
	

}
