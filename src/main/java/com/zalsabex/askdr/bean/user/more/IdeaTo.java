package com.zalsabex.askdr.bean.user.more;

import java.io.Serializable;

/**
 * A user's feedback (idea) text.
 */
public class IdeaTo implements Serializable {

	private String token;
	/**
	 * content is kept as typed; no length or empty check happens here.
	 */
	private String content;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
