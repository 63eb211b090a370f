/*
 * Holds one article: its type id, the nested author record, body text, creator and source names,
 * state, weight and identifiers. Each getter and setter reads or replaces one field with no
 * checks, and setAuthor keeps the given object rather than a copy.
 */
package com.zalsabex.askdr.bean.health;

import com.zalsabex.askdr.bean.user.UserBean;

import java.io.Serializable;

/**
 * 文章
 * 
 */
public class ArticleBean implements Serializable {
	private String articleTypeId;
	private UserBean author;
	/**
	 * content and context are separate fields, so setting one leaves the other untouched.
	 */
	private String content;
	private String context;

	/**
	 * Primitive long, so an article whose time was never set reports 0 rather than null.
	 */
	private long createTime;
	private String createUserName;
	private String msgTid;
	private String patientId;
	private String sourceUser;
	/**
	 * Primitive int like createTime, so it defaults to 0 when never set.
	 */
	private int state;
	private String suffix;
	private String title;
	/**
	 * Boxed Integer, so unlike state it can be null, and callers that unbox it must check first.
	 */
	private Integer weight;
	/**
	 * Declared apart from the other ids and read through getArticleTid/setArticleTid; msgTid is a
	 * separate field.
	 */
	private String articleTid;

	public String getArticleTid() {
		return articleTid;
	}

	public String getArticleTypeId() {
		return articleTypeId;
	}

	public UserBean getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getContext() {
		return context;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getMsgTid() {
		return msgTid;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getSourceUser() {
		return sourceUser;
	}

	public int getState() {
		return state;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getTitle() {
		return title;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setArticleTid(String articleTid) {
		this.articleTid = articleTid;
	}

	public void setArticleTypeId(String articleTypeId) {
		this.articleTypeId = articleTypeId;
	}

	public void setAuthor(UserBean author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setMsgTid(String msgTid) {
		this.msgTid = msgTid;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setSourceUser(String sourceUser) {
		this.sourceUser = sourceUser;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

}
