package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

/**
 * The order created after a payment.
 */
public class OrderEntity implements Serializable {

	/**
	 * tid and orderNo both come from the reply; either may be null.
	 */
	private String tid;
	private String orderNo;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
