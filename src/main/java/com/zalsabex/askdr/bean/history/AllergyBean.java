/*
 * Plain mutable holder for one allergy record: eight private fields, each read and written only
 * through its matching getter and setter, with no validation and no defaults beyond Java's own
 * zero and null.
 */
package com.zalsabex.askdr.bean.history;

/**
 * Unlike AllergyTo, this class does not implement Serializable, so it cannot go through Java
 * object serialization on its own.
 */
public class AllergyBean {
	/**
	 * 药物过敏记录bean
	 *
	 */

	private String allergyName;
	private String allergyTid;
	/**
	 * An int, so a record whose color was never set reads as 0, the same as an explicit 0.
	 */
	private int color;
	/**
	 * Kept as a raw long number rather than a date type; any conversion is up to callers.
	 */
	private long createTime;
	private String createUserId;
	private String createUserName;
	private String suffix;
	private String usersTid;

	public String getAllergyName() {
		return allergyName;
	}

	public String getAllergyTid() {
		return allergyTid;
	}

	public int getColor() {
		return color;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getUsersTid() {
		return usersTid;
	}

	public void setAllergyName(String allergyName) {
		this.allergyName = allergyName;
	}

	public void setAllergyTid(String allergyTid) {
		this.allergyTid = allergyTid;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setUsersTid(String usersTid) {
		this.usersTid = usersTid;
	}

}
