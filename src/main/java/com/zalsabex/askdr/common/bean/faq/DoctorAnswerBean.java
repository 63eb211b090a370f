/*
 * Carries one doctor answer record: the answering doctor as a nested DoctorInfoForRePay, orderId,
 * voice and voiceLong, the listenNum and likeNum counters, hasLiked, price, createTime and a
 * status code. All fields are plain, with direct getters and setters. FaqQuestionBean and
 * FaqDetailBean each hold one of these under doctorAnswer.
 */
package com.zalsabex.askdr.common.bean.faq;

import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;

import java.io.Serializable;

/**
 * Serializing this object also writes the nested doctor. It succeeds only if doctor is null or the
 * DoctorInfoForRePay instance is serializable; otherwise NotSerializableException is thrown.
 */
public class DoctorAnswerBean implements Serializable {
	private DoctorInfoForRePay doctor;
	private String orderId;
	private String voice;
	private int voiceLong;
	private int listenNum;
	/**
	 * createTime is a long here, while FaqQuestionBean keeps its createTime as a String, so
	 * copying between them needs an explicit conversion.
	 */
	private long createTime;
	/**
	 * price is an int with no unit or range enforced; negative values are stored as given.
	 */
	private int price;
	/**
	 * hasLiked is an int code, not a boolean, and setting it does not adjust likeNum. Callers
	 * update both.
	 */
	private int hasLiked;
	private String tid;
	private int likeNum;
	private int status;

	public DoctorInfoForRePay getDoctor() {
		return doctor;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDoctor(DoctorInfoForRePay doctor) {
		this.doctor = doctor;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setVoiceLong(int voiceLong) {
		this.voiceLong = voiceLong;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setHasLiked(int hasLiked) {
		this.hasLiked = hasLiked;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVoice() {
		return this.voice;
	}

	public int getVoiceLong() {
		return this.voiceLong;
	}

	public int getListenNum() {
		return this.listenNum;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public int getPrice() {
		return this.price;
	}

	public int getHasLiked() {
		return this.hasLiked;
	}

	public String getTid() {
		return this.tid;
	}

	public int getLikeNum() {
		return this.likeNum;
	}

	public int getStatus() {
		return this.status;
	}
}
