/*
 * Profile record for a support contact: avatar, contact, last login time, level id, nickname,
 * proportion, id and user name. Every field is filled only through its setter and is null until
 * then.
 */
package com.zalsabex.askdr.bean.chat;

import java.io.Serializable;

public class SupportBean implements Serializable {
  /**
   * All eight fields are Strings declared in one statement, including lastLoginTime, levelId and
   * proportion, and no parsing or format check is done on them here.
   */
  private String headImg,contact,lastLoginTime,levelId,
       nickName,proportion,tid,userName;

public String getHeadImg() {
	return headImg;
}

public String getContact() {
	return contact;
}

public String getLastLoginTime() {
	return lastLoginTime;
}

public String getLevelId() {
	return levelId;
}

public String getNickName() {
	return nickName;
}

public String getProportion() {
	return proportion;
}

public String getTid() {
	return tid;
}

public String getUserName() {
	return userName;
}

public void setHeadImg(String headImg) {
	this.headImg = headImg;
}

public void setContact(String contact) {
	this.contact = contact;
}

public void setLastLoginTime(String lastLoginTime) {
	this.lastLoginTime = lastLoginTime;
}

public void setLevelId(String levelId) {
	this.levelId = levelId;
}

public void setNickName(String nickName) {
	this.nickName = nickName;
}

public void setProportion(String proportion) {
	this.proportion = proportion;
}

public void setTid(String tid) {
	this.tid = tid;
}

public void setUserName(String userName) {
	this.userName = userName;
}
  
}
