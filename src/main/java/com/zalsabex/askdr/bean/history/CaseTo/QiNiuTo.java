package com.zalsabex.askdr.bean.history.CaseTo;

import java.io.Serializable;

/**
 * An uploaded image: the address it is shown from ("-1" for the add-photo cell) and its key in the bucket.
 */
public class QiNiuTo implements Serializable {

	/**
	 * imgUrl "-1" marks the add-photo cell rather than an image, so test it before loading the
	 * address.
	 */
	private String imgUrl;
	private String imageQiniuKey;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImageQiniuKey() {
		return imageQiniuKey;
	}

	public void setImageQiniuKey(String imageQiniuKey) {
		this.imageQiniuKey = imageQiniuKey;
	}
}
