/*
 * Carries the values for creating an order: card number, price and product ids, login token,
 * doctor id, service type, order id and an invite code. Each field is written and read only
 * through its own pair of accessors, with no checks. type is an Integer, so leaving it unset sends
 * null, not 0.
 */
package com.zalsabex.askdr.bean.user.order;

public class CreatOrderTo {
	private String cardNo;					//身份证
	private String priceId;					//费用Id
	private String productId;				//商品Id
	private String token;					//登陆标识码
	private String doctorId;				//医生ID
	private Integer type;					//服务类型 1
	private String orderId;					//订单Id
	/**
	 * Nothing in this class requires it to be set, so it stays null unless setInviteCode is
	 * called.
	 */
	private String inviteCode;

	public String getCardNo() {
		return cardNo;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPriceId() {
		return priceId;
	}

	public String getProductId() {
		return productId;
	}

	public String getToken() {
		return token;
	}

	public Integer getType() {
		return type;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
