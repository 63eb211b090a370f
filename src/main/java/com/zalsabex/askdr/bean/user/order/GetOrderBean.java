/*
 * Holds one order result: ids, order number, step and type, patient, payment mode and status, and
 * service begin and end, plus a message and a success flag. Every order value is a String, so
 * numbers and times arrive as text and are not parsed or checked here.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

public class GetOrderBean implements Serializable {
	private String inviteId;
	private String orderNo;
	private String orderStep;
	private String orderType;
	private String patientId;
	private String patientName;
	private String payMode;
	private String payStatus;
	private String serverBegin;
	private String serverEnd;
	private String tid;
	/**
	 * msg and success describe the outcome of the request, not the order itself. success is a
	 * primitive boolean, so it reads false until set.
	 */
	private String msg;
	private boolean success;

	public String getInviteId() {
		return inviteId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderStep() {
		return orderStep;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPayMode() {
		return payMode;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getServerBegin() {
		return serverBegin;
	}

	public String getServerEnd() {
		return serverEnd;
	}

	public String getTid() {
		return tid;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderStep(String orderStep) {
		this.orderStep = orderStep;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setServerBegin(String serverBegin) {
		this.serverBegin = serverBegin;
	}

	public void setServerEnd(String serverEnd) {
		this.serverEnd = serverEnd;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * The reader is isSuccess and the writer is setIsSuccess, so they do not form a standard bean
	 * property pair. Code that looks for a setter named setSuccess will not find one, and renaming
	 * either method breaks whichever side relies on that name.
	 */
	public boolean isSuccess() {
		return success;
	}

	/** named the way JsonUtil sets a boolean field */
	public void setIsSuccess(boolean success) {
		this.success = success;
	}
}
