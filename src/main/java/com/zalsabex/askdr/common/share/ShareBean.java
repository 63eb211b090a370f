/*
 * Holds one share's content (title, text, link, image URL or bitmap, author) and its ids as a
 * serializable value for the QQ, Weibo and WeChat helpers to read. Two sets of accessors, the
 * share-prefixed ones and short aliases such as getTitle or setUrl, read and write the same
 * fields, so a value set through one is seen through the other. isShareable() combines the load
 * flag with the web share flag to decide readiness.
 */
package com.zalsabex.askdr.common.share;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareBean implements Serializable{

	private String projectId;
	private String artId;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImage;
	private String shareAuthor;
	/**
	 * Marked transient, so default Java serialization skips it and a deserialized copy holds null
	 * here. The Weibo helper then sends text only, and the WeChat helper falls back to the
	 * launcher icon.
	 */
	private transient Bitmap shareBitmap;
	/**
	 * Flag set by callers once the page is loaded; isShareable() reads it.
	 */
	private boolean loadFinish;
	private String userId;
	private String avatar;
	private String doctorId;
	private String faqId;
	private String journey;
	private String projectType;
	private String source;
	/** Set for a web page share, which is ready without waiting for a load. */
	private boolean webShare;
	
	
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getArtId() {
		return artId;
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
	public String getShareAuthor() {
		return shareAuthor;
	}
	public void setShareAuthor(String shareAuthor) {
		this.shareAuthor = shareAuthor;
	}
	
	
	public Bitmap getShareBitmap() {
		return shareBitmap;
	}
	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
	
	
	/**
	 * Reads the same flag as isLoaded(), so setLoadFinish and setLoaded are interchangeable.
	 */
	public boolean isLoadFinish() {
		return loadFinish;
	}
	public void setLoadFinish(boolean loadFinish) {
		this.loadFinish = loadFinish;
	}
	public void setUserId(String userId) {
		this.userId=userId;
		
	}
	public String getUserId() {
		return userId;
		
	}
	public void setAvatar(String avatar) {
		this.avatar=avatar;	
	}
	public String getAvatar() {
		return avatar;	
	}
	public void setDoctorId(String doctorId) {
		this.doctorId=doctorId;
		
	}
	public String getDoctorId() {
		return doctorId;
		
	}
	public void setFaqId(String faqId) {
		this.faqId=faqId;
		
	}
	public String getFaqId() {
		return faqId;
		
	}
	

	// The names below are a second set of accessors over the same share fields, so that the
	// channel helpers reading getShareTitle()/getShareUrl()/... see what these set.
	public String getTitle() {
		// Returns shareTitle, the field getShareTitle() reads, so setTitle("x") makes
		// getShareTitle() return "x".
		return shareTitle;
	}
	public void setTitle(String title) {
		this.shareTitle = title;
	}
	public String getContent() {
		return shareContent;
	}
	public void setContent(String content) {
		this.shareContent = content;
	}
	public String getUrl() {
		return shareUrl;
	}
	public void setUrl(String url) {
		this.shareUrl = url;
	}
	public String getImageUrl() {
		return shareImage;
	}
	public void setImageUrl(String imageUrl) {
		this.shareImage = imageUrl;
	}
	/**
	 * This alias has no matching short setter; the author is written only through setShareAuthor.
	 */
	public String getAuthor() {
		return shareAuthor;
	}
	public Bitmap getBitmap() {
		return shareBitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.shareBitmap = bitmap;
	}
	public boolean isLoaded() {
		return loadFinish;
	}
	public void setLoaded(boolean loaded) {
		this.loadFinish = loaded;
	}
	public String getJourney() {
		return journey;
	}
	public String getProjectType() {
		return projectType;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setWebShare(boolean webShare) {
		this.webShare = webShare;
	}
	/**
	 * A share is ready once the page content is loaded, or at once for a web page share.
	 */
	public boolean isShareable() {
		// For example, loadFinish false with webShare true gives true. Both false gives false
		// until setLoadFinish(true) or setLoaded(true) is called.
		return loadFinish || webShare;
	}

}
