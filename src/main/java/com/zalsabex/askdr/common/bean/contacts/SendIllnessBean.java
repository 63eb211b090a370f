/*
 * Serializable bean gathering the fields sent with an illness tag: act, module, user id, sender
 * and receiver bindings, age and gender, and a list of DiscussIllnessBean entries. All scalar
 * values are Strings, age and gender included, so no number parsing or range check happens here.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发送问题标签bean
 * 
 * 
 */
public class SendIllnessBean implements Serializable {
	/**
	 * Fixed serialization version; changing it breaks reading back instances written earlier.
	 */
	private static final long serialVersionUID = 5301755135618743275L;
	/**
	 * act
	 */
	private String act;
	/**
	 * age
	 */
	private String age;
	/**
	 * bindReciver
	 */
	private String bindReciver;
	/**
	 * bindSender
	 */
	private String bindSender;
	/**
	 * gender
	 */
	private String gender;
	/**
	 * illnesses
	 */
	private ArrayList<DiscussIllnessBean> illnesses;
	/**
	 * module
	 */
	private String module;
	/**
	 * userId
	 */
	private String userId;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBindReciver() {
		return bindReciver;
	}

	public void setBindReciver(String bindReciver) {
		this.bindReciver = bindReciver;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getBindSender() {
		return bindSender;
	}

	public void setBindSender(String bindSender) {
		this.bindSender = bindSender;
	}

	public ArrayList<DiscussIllnessBean> getIllnesses() {
		return illnesses;
	}

	/**
	 * Keeps the caller's list itself; null is stored as is and is what getIllnesses then returns.
	 */
	public void setIllnesses(ArrayList<DiscussIllnessBean> illnesses) {
		this.illnesses = illnesses;
	}

}
