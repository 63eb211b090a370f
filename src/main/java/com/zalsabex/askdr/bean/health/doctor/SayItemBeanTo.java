/*
 * Carries a feed page request: the client device and type, the user and token, a paper type filter
 * and a switch between recommended and followed, plus a page number and size.
 */
package com.zalsabex.askdr.bean.health.doctor;

import java.io.Serializable;

/**
 * 医生说
 * 
 */
public class SayItemBeanTo implements Serializable {
	private String  clientDevice;
	private int  clientType;
	/**
	 * Page number and size are primitive ints, so a request that never sets them carries 0 for
	 * both.
	 */
	private int pageNo;
	private int  pageSize;
	/**
	 * Boxed Integer, so unlike the paging fields it can be null, a state distinct from 0
	 * (recommended).
	 */
	private Integer  paperShowType;  //0 推荐 1 关注   
	private String  paperTypeId;  // 医生类型
	private String token;
	private String  usersId;
	
	public String getClientDevice() {
		return clientDevice;
	}
	public int getClientType() {
		return clientType;
	}
	public int getPageNo() {
		return pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public Integer getPaperShowType() {
		return paperShowType;
	}
	public String getPaperTypeId() {
		return paperTypeId;
	}
	public String getToken() {
		return token;
	}
	public String getUsersId() {
		return usersId;
	}
	public void setClientDevice(String clientDevice) {
		this.clientDevice = clientDevice;
	}
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setPaperShowType(Integer paperShowType) {
		this.paperShowType = paperShowType;
	}
	public void setPaperTypeId(String paperTypeId) {
		this.paperTypeId = paperTypeId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}

	 
	 
}
