package com.zalsabex.askdr.common.bean.faq;

import java.io.Serializable;

/**
 * A Qiniu upload token with the bucket it uploads to, for one file name.
 */
public class QiNiuTokenBean implements Serializable {

	private String token;
	private String bucket;
	private String fileName;

	public String getToken() {
		return token;
	}

	public String getBucket() {
		return bucket;
	}

	/**
	 * fileName can only be written here, while token and bucket can only be read back.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
