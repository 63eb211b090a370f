/*
 * Carries the fields of a share result as a plain mutable holder; setters store values unchanged
 * and getters return them, so unset strings read null and unset ints read 0.
 */
package com.zalsabex.askdr.common.bean.share;

import java.io.Serializable;

/**
 * 发起分享服务器返回Bean
 */
public class ShareResultBean implements Serializable{

	/**
	 * With no serialVersionUID declared, Java derives one from the class structure, so adding,
	 * removing or renaming a field changes it and older serialized copies no longer load.
	 */
	private int expireTime;
	private String fkUserTid;
	private String shareGroupUrl;
	private String shareGroupUrlValue;
	private String sharer;
	private String tid;
	private int type;
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	public void setFkUserTid(String fkUserTid) {
		this.fkUserTid = fkUserTid;
	}
	public void setShareGroupUrl(String shareGroupUrl) {
		this.shareGroupUrl = shareGroupUrl;
	}
	public void setShareGroupUrlValue(String shareGroupUrlValue) {
		this.shareGroupUrlValue = shareGroupUrlValue;
	}
	public void setSharer(String sharer) {
		this.sharer = sharer;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getExpireTime() {
		return expireTime;
	}
	public String getFkUserTid() {
		return fkUserTid;
	}
	public String getShareGroupUrl() {
		return shareGroupUrl;
	}
	public String getShareGroupUrlValue() {
		return shareGroupUrlValue;
	}
	public String getSharer() {
		return sharer;
	}
	public String getTid() {
		return tid;
	}
	public int getType() {
		return type;
	}
	
	
}
