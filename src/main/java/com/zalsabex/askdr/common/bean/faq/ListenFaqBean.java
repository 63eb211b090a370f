/*
 * Holds four int values, status, listenNum, likeNum and hasLiked, with the same names and types as
 * the matching fields of DoctorAnswerBean. Nothing here copies them across, so callers move each
 * value themselves.
 */
package com.zalsabex.askdr.common.bean.faq;

import java.io.Serializable;

public class ListenFaqBean implements Serializable{
	private int status;
	private int listenNum;
	private int likeNum;
	private int hasLiked;

	public int getHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(int hasLiked) {
		this.hasLiked = hasLiked;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getListenNum() {
		return listenNum;
	}
	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}
	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
}
