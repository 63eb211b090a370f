/*
 * Serializable holder for an application: doctor id, bank card details, price, an illness remark
 * and lists of illnesses and products. It performs no checks. The two lists start empty and their
 * getters return the live lists, while the setters replace them outright, so a null passed in is
 * later returned as null.
 */
package com.zalsabex.askdr.bean.user;

import com.zalsabex.askdr.bean.user.invite.ApplforPriceTo;
import com.zalsabex.askdr.bean.user.invite.IllNessBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ApplyForTo implements Serializable {

	private String bankCard;
	private String bankMsg;
	private String doctorId;
	private String illnessRemark;
	private List<IllNessBean> illnesses = new ArrayList<IllNessBean>();
	/**
	 * Held as text, not a number; no format is enforced here.
	 */
	private String price;
	private List<ApplforPriceTo> products = new ArrayList<ApplforPriceTo>();

	public String getBankCard() {
		return bankCard;
	}

	public String getBankMsg() {
		return bankMsg;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public String getIllnessRemark() {
		return illnessRemark;
	}

	public List<IllNessBean> getIllnesses() {
		return illnesses;
	}

	public String getPrice() {
		return price;
	}

	public List<ApplforPriceTo> getProducts() {
		return products;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public void setBankMsg(String bankMsg) {
		this.bankMsg = bankMsg;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setIllnessRemark(String illnessRemark) {
		this.illnessRemark = illnessRemark;
	}

	public void setIllnesses(List<IllNessBean> illnesses) {
		this.illnesses = illnesses;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProducts(List<ApplforPriceTo> products) {
		this.products = products;
	}

}
