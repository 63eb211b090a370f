/*
 * Holds everything one share action needs: title, text, author, image address, link and branch id,
 * plus an in-memory Bitmap, a screenshot path and a flag marking that the page finished loading.
 * Each value is set and read through plain accessors, and nothing here checks or derives one value
 * from another.
 */
package com.zalsabex.askdr.bean.base;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareBean implements Serializable {
	
	/**
	 * False until setLoadFinish(true) is called.
	 */
	private boolean loadFinish;
	private String shareContent;
	private String shareImage;
	private String shareTitle;
	private String shareUrl;
	private String shareAuthor;
	private Bitmap bitmap;
	private String screenPath;
	private String shareBranchId;
	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getScreenPath() {
		return screenPath;
	}

	public String getShareAuthor() {
		return shareAuthor;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public boolean isLoadFinish() {
		return loadFinish;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setLoadFinish(boolean loadFinish) {
		this.loadFinish = loadFinish;
	}

	public void setScreenPath(String screenPath) {
		this.screenPath = screenPath;
	}

	public void setShareAuthor(String shareAuthor) {
		this.shareAuthor = shareAuthor;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareBranchId() {
		return shareBranchId;
	}

	public void setShareBranchId(String shareBranchId) {
		this.shareBranchId = shareBranchId;
	}

	/** whether the page has loaded (loadFinish) */
	public boolean ismIsLoadEnd() {
		// Reads the same loadFinish field as isLoadFinish, so setLoadFinish drives both getters.
		return loadFinish;
	}
}
