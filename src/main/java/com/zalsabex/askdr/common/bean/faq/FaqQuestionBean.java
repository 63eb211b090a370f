/*
 * Represents one question entry in a list. It combines the question fields also found in
 * FaqDetailBean with createTime and per-item display state. playState, playPostion and playSize
 * are plain fields that start at 0 and change only when callers set them. Because the class is
 * Serializable, serializing an entry succeeds only if the illnesses list, its elements and the
 * doctor nested in doctorAnswer are serializable or null.
 */
package com.zalsabex.askdr.common.bean.faq;

import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;

import java.io.Serializable;
import java.util.List;

public class FaqQuestionBean implements Serializable{
	private String tid;//faqid
	private String createTime;
	private String source;
	private String referenceAnswer;
	private String createrId;
	private String title;
	private DoctorAnswerBean doctorAnswer;
	private List<PatientIllBean> illnesses;
	/**
	 * isTypeFirst defaults to false and is not computed from the entry's position in any list; it
	 * changes only through setIsTypeFirst.
	 */
	private boolean isTypeFirst = false;//是否是第一个条目
	/**
	 * playState starts at 0, and its other values are not defined here; any int is stored.
	 */
	private int playState = 0;

	/**
	 * playPostion and playSize are longs that start at 0 and are not checked against each other,
	 * so a position greater than the size is stored as given.
	 */
	private long playPostion = 0;
	private long playSize = 0;


	public long getPlayPostion() {
		return playPostion;
	}

	public void setPlayPostion(long playPostion) {
		this.playPostion = playPostion;
	}

	public long getPlaySize() {
		return playSize;
	}

	public void setPlaySize(long playSize) {
		this.playSize = playSize;
	}

	/**
	 * 播放状态
	 */
	public int getPlayState() {
		return playState;
	}

	/**
	 * 播放状态
	 */
	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public boolean isTypeFirst() {
		return isTypeFirst;
	}

	public void setIsTypeFirst(boolean typeFirst) {
		isTypeFirst = typeFirst;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public DoctorAnswerBean getDoctorAnswer() {
		return doctorAnswer;
	}

	public List<PatientIllBean> getIllnesses() {
		return illnesses;
	}

	/**
	 * Both illnesses and doctorAnswer are stored by reference, so an object shared with another
	 * entry reflects changes made through either entry.
	 */
	public void setIllnesses(List<PatientIllBean> illnesses) {
		this.illnesses = illnesses;
	}

	public void setDoctorAnswer(DoctorAnswerBean doctorAnswer) {
		this.doctorAnswer = doctorAnswer;
	}

	public void setReferenceAnswer(String referenceAnswer) {
		this.referenceAnswer = referenceAnswer;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getReferenceAnswer() {
		return this.referenceAnswer;
	}

	public String getSource() {
		return this.source;
	}

	public String getCreaterId() {
		return this.createrId;
	}

	public String getTitle() {
		return this.title;
	}

	public String getTid() {
		return this.tid;
	}
}
