package com.zalsabex.askdr.common.bean.info;

import java.io.Serializable;

/**
 * A comment to be posted on an article: the article, the comment type, the text and, for a reply,
 * the comment it answers.
 */
public class SubmitDiscussionBean implements Serializable {

	private String paperId;
	/**
	 * discussType and parentType are free text; this class checks none of their values.
	 */
	private String discussType;
	private String content;
	/**
	 * parentType and parentId describe the comment being answered and stay unset for a top-level
	 * comment.
	 */
	private String parentType;
	private String parentId;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getDiscussType() {
		return discussType;
	}

	public void setDiscussType(String discussType) {
		this.discussType = discussType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
