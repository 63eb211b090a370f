package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * Reply of an image upload: the stored file name and its bucket (the app keeps images as
 * "fileName@bucket"), and the full URL once resolved.
 */
public class RespUploadBean implements Serializable {

	/**
	 * Kept by the app as fileName@bucket, e.g. "a.jpg@photos"; fullUrl stays null until set.
	 */
	private String fileName;
	private String bucket;
	private String fullUrl;

	public String getFileName() {
		return fileName;
	}

	public String getBucket() {
		return bucket;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}
}
