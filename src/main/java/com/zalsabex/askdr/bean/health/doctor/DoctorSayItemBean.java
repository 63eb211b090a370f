/*
 * Holds one feed entry: the paper's ids, type and source, its title, body, thumbnail and share
 * data, the author's id, name and user record, and collect and apply flags. Accessors read or
 * replace single fields, and getDoctorName adds a second read-only name for authorUserName.
 */
package com.zalsabex.askdr.bean.health.doctor;

import com.zalsabex.askdr.bean.user.UserBean;

import java.io.Serializable;

/**
 * 医生说
 * 
 */
public class DoctorSayItemBean implements Serializable {
	private String authorId;
	private String authorUserName;
	/**
	 * Kept as a String, so the not-applicable case is the text "0", and comparisons must be
	 * against that string, not the number.
	 */
	private String canApply; // 是否可签约 0代表不可签约
	private String colnumId;
	private String content;
	/**
	 * Both timestamps are primitive longs, so an unset time reads as 0.
	 */
	private long createTime;
	/**
	 * An int flag that defaults to 0 when never set; nothing here limits it to particular values.
	 */
	private int isCollect;
	private String paperSource;
	private String paperTid;
	private String paperType;
	private String shareImage;
	private String shareLink;
	private String shareTitle;
	private String thumbnail;
	private String title;
	private long updateTime;
	/**
	 * Stored by reference in setUsersDto and returned as is, so changes made through either side
	 * show in this item.
	 */
	private UserBean usersDto;

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorUserName() {
		return authorUserName;
	}

	public String getCanApply() {
		return canApply;
	}

	public String getColnumId() {
		return colnumId;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public String getPaperSource() {
		return paperSource;
	}

	public String getPaperTid() {
		return paperTid;
	}

	public String getPaperType() {
		return paperType;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public UserBean getUsersDto() {
		return usersDto;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setAuthorUserName(String authorUserName) {
		this.authorUserName = authorUserName;
	}

	public void setCanApply(String canApply) {
		this.canApply = canApply;
	}

	public void setColnumId(String colnumId) {
		this.colnumId = colnumId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public void setPaperSource(String paperSource) {
		this.paperSource = paperSource;
	}

	public void setPaperTid(String paperTid) {
		this.paperTid = paperTid;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUsersDto(UserBean usersDto) {
		this.usersDto = usersDto;
	}

	/** the author's name, under the name the collection list reads it by */
	public String getDoctorName() {
		// No field or setter backs doctorName, so it always equals authorUserName: after
		// setAuthorUserName("x") both getters return "x". Bean tools that read getters also see a
		// read-only doctorName property.
		return authorUserName;
	}
}
