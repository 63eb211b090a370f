/*
 * Serializable row type for quick messages; QuickMessageDB creates its table from this class, with
 * uid tying each row to the user who created it.
 */
package com.zalsabex.askdr.database;

import java.io.Serializable;

public class LocalMessBean implements Serializable{
	
	private String uid;//对应创建每条记录的用户
	private String content;
	private String isAdd;//判断是否已经添加进数据库
	
	
	public String getContent() {
		return content;
	}
	public String getIsAdd() {
		return isAdd;
	}
	public String getUid() {
		return uid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	
	
}
