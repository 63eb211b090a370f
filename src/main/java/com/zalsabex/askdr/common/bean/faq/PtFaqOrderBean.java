/*
 * Holds one question order. It stores the doctor and patient identifiers, names and avatars, the
 * faqId it refers to, price, status and isPass codes, orderNo, thirdTradeNo, payChannel, and the
 * order, payment and expiry times. All values are plain fields with direct getters and setters and
 * no checks. Times are Strings, so no ordering or expiry comparison happens in this class, and
 * callers must parse them.
 */
package com.zalsabex.askdr.common.bean.faq;

import java.io.Serializable;

public class PtFaqOrderBean implements Serializable{

	/**
	 * The fixed serialVersionUID keeps serialized orders readable after compatible field changes.
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1532661386808253491L;

	private String fkDoctorTid;//医生表tid
    private String avatar;
    private String thirdTradeNo;
    private String title;
    private String tid;
    /**
     * expirationTime, payTime and orderTime are Strings in a format not fixed here, and nothing
     * compares expirationTime with the current time.
     */
    private String expirationTime;
    /**
     * price is an int with no unit or range check; negative values are stored as given.
     */
    private int price;
    private String payTime;
    /**
     * status and isPass are int codes not defined in this class, and both read 0 until set.
     */
    private int status;
    private String orderTime;//订单时间
	private String orderNo;
	/**
	 * payChannel, orderNo and thirdTradeNo are independent strings. Setting one never fills or
	 * checks the others.
	 */
	private String payChannel;
	private int isPass;
	private String displayName;
	private String patientName;
	private String patientId;
	/**
	 * avatar and patientAvatar are separate fields set independently, as are displayName and
	 * patientName.
	 */
	private String patientAvatar;
	/**
	 * faqId is stored independently of tid and of any FaqQuestionBean, and nothing here resolves
	 * or validates it.
	 */
	private String faqId;

	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFkDoctorTid(String fkDoctorTid) {
		this.fkDoctorTid = fkDoctorTid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setPatientAvatar(String patientAvatar) {
		this.patientAvatar = patientAvatar;
	}

	public void setThirdTradeNo(String thirdTradeNo) {
		this.thirdTradeNo = thirdTradeNo;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setIsPass(int isPass) {
		this.isPass = isPass;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPatientName() {
		return this.patientName;
	}

	public String getOrderNo() {
		return this.orderNo;
	}

	public String getPatientId() {
		return this.patientId;
	}

	public String getPayTime() {
		return this.payTime;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getFkDoctorTid() {
		return this.fkDoctorTid;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public String getTitle() {
		return this.title;
	}

	public String getTid() {
		return this.tid;
	}

	public String getPatientAvatar() {
		return this.patientAvatar;
	}

	public String getThirdTradeNo() {
		return this.thirdTradeNo;
	}

	public String getOrderTime() {
		return this.orderTime;
	}

	public int getPrice() {
		return this.price;
	}

	public String getFaqId() {
		return this.faqId;
	}

	public String getPayChannel() {
		return this.payChannel;
	}

	public int getIsPass() {
		return this.isPass;
	}

	public int getStatus() {
		return this.status;
	}
}
