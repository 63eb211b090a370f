package com.zalsabex.askdr.bean.chat;

import java.io.Serializable;

/**
 * A link sent in a chat (message type 3): its title and address, handed to LoadUrlActivity.
 */
public class UrlBean implements Serializable {

	/**
	 * Plain holder. Title and url are kept as given, null included.
	 */
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
