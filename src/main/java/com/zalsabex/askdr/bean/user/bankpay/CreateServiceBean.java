/*
 * Holds two string values, tid and tn, which are set and read through plain accessors that never
 * check or change them.
 */
package com.zalsabex.askdr.bean.user.bankpay;

/**
 * 流水号bean
 *
 */
public class CreateServiceBean {

	private String tid;
	private String tn;

	public String getTid() {
		return tid;
	}

	public String getTn() {
		return tn;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}
