/*
 * Carries share content and ids as a serializable value, like ShareBean but without a bitmap,
 * author or load state. Several setters are aliases that fill one field: setContent and setSummary
 * both write shareContent, and setImageUrl and setCoverUrl both write shareImage, so whichever is
 * called last wins.
 */
package com.zalsabex.askdr.common.share;

import java.io.Serializable;

/**
 * Every field is a String, so a whole instance survives default serialization, unlike ShareBean,
 * whose bitmap field is transient.
 */
public class ShareDetail implements Serializable {

	private String projectId;
	private String artId;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImage;
	private String avatar;
	private String userId;
	private String faqId;
    private String doctorId;
	private String journey;
	private String projectType;
	

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setArtId(String fkTArtTid) {
		this.artId = fkTArtTid;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}
	public void setAvatar(String avatar) {
		this.avatar=avatar;
		
	}
	public String getAvatar() {
		return avatar;
		
	}
	public String getFaqId() {
		return faqId;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	// Setters under the names used by the share dialogs; they fill the same fields that the
	// forward screens read through getShareTitle()/getShareContent()/getShareUrl()/getShareImage().
	public void setTitle(String title) {
		this.shareTitle = title;
	}

	public void setContent(String content) {
		this.shareContent = content;
	}

	/**
	 * Overwrites what setContent stored: setContent("a") followed by setSummary("b") leaves
	 * shareContent as "b".
	 */
	public void setSummary(String summary) {
		this.shareContent = summary;
	}

	public void setUrl(String url) {
		this.shareUrl = url;
	}

	public void setImageUrl(String imageUrl) {
		this.shareImage = imageUrl;
	}

	/**
	 * Overwrites the same field as setImageUrl, so the later of the two calls decides
	 * getShareImage().
	 */
	public void setCoverUrl(String coverUrl) {
		this.shareImage = coverUrl;
	}

	public void setJourney(String journey) {
		this.journey = journey;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
}
