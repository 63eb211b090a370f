package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * A contact of the phone's address book: id, name, phone number and the name's pinyin (for sorting
 * and the index bar); check is the selection in the import list.
 */
public class Contact implements Serializable {

	private String id;
	private String name;
	private String phone;
	/**
	 * Null until set; ContactAdapter uses it as the row key.
	 */
	private String pinyin;
	/**
	 * Starts false, so nothing is selected at first.
	 */
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
