/*
 * Groups the descriptive fields of a discussion group into one mutable holder whose setters and
 * getters copy values in and out without validation or conversion. Unlike most beans around it, it
 * does not implement Serializable, so passing it where Java serialization is needed requires
 * converting it or adding the interface first.
 */
package com.zalsabex.askdr.common.bean.user;

//讨论组Bean
public class DiscussionGroupBean {
	private String nickname;
	private String fkCommonTagTid;
	private String fkHospitalTid;
	private String tid;
	private String groupName;
	private String creator;
	private String tagName;
	private String hospital;
	/**
	 * Holds the avatar value as given; no check is made that it is a URL or non-empty.
	 */
	private String avatar;
	private String groupNo;
	private String fkDeptTid;
	private String displayName;
	/**
	 * Defaults to 0 when never set, so a zero count cannot be told apart from a missing one by
	 * this class alone.
	 */
	private int crewCount;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * Stores any int, including negatives; nothing here keeps the count in range.
	 */
	public void setCrewCount(int crewCount) {
		this.crewCount = crewCount;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFkCommonTagTid(String fkCommonTagTid) {
		this.fkCommonTagTid = fkCommonTagTid;
	}

	public void setFkDeptTid(String fkDeptTid) {
		this.fkDeptTid = fkDeptTid;
	}

	public void setFkHospitalTid(String fkHospitalTid) {
		this.fkHospitalTid = fkHospitalTid;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreator() {
		return creator;
	}

	public int getCrewCount() {
		return crewCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFkCommonTagTid() {
		return fkCommonTagTid;
	}

	public String getFkDeptTid() {
		return fkDeptTid;
	}

	public String getFkHospitalTid() {
		return fkHospitalTid;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupNo() {
		return groupNo;
	}

	public String getHospital() {
		return hospital;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTagName() {
		return tagName;
	}

	public String getTid() {
		return tid;
	}

}
