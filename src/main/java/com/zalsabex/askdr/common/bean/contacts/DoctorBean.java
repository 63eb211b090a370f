/*
 * Wraps a cached user row for a doctor with list flags for moved, checked and already-present
 * states, plus the linked contact tid. All three flags start false. Boolean setters are named
 * setIsX while the getters are isX, which affects tools that pair accessors by name.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.Serializable;

public class DoctorBean implements Serializable {

	/**
	 * Null until set; callers reading doctor details through it must check first.
	 */
	private UserInfoDB userInfoDB;// 医生信息
	private boolean isMove = false;// 是否移动
	private boolean isChecked = false;// 是否选中
	private String address_book_tid;// 关联医生联系人TID;
	private boolean isExist = false;// 是否已经存在

	public boolean isExist() {
		return isExist;
	}

	public void setIsExist(boolean isExist) {
		this.isExist = isExist;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getAddress_book_tid() {
		return address_book_tid;
	}

	public void setAddress_book_tid(String address_book_tid) {
		this.address_book_tid = address_book_tid;
	}

	public boolean isMove() {
		return isMove;
	}

	public void setIsMove(boolean isMove) {
		this.isMove = isMove;
	}

	public UserInfoDB getUserInfoDB() {
		return userInfoDB;
	}

	public void setUserInfoDB(UserInfoDB userInfoDB) {
		this.userInfoDB = userInfoDB;
	}

}
