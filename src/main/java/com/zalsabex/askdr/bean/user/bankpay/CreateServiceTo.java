package com.zalsabex.askdr.bean.user.bankpay;

import java.io.Serializable;

/**
 * An order to create or pay: the order (id and number), what is bought (product and price) and the amount.
 */
public class CreateServiceTo implements Serializable {

	private String token;
	/**
	 * orderId, orderNo, productId and priceId are all optional here; which ones a request needs
	 * depends on whether it creates or pays.
	 */
	private String orderId;
	private String orderNo;
	private String productId;
	private String priceId;
	/**
	 * Integer, so an unset price stays null rather than 0.
	 */
	private Integer price;
	private String orderDescription;
	/**
	 * extra and orderDescription are passed on as they are; nothing here checks their form.
	 */
	private String extra;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getOrderDescription() {
		return orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
