/*
 * Carries the three String values sent to fetch renewal details for an order: order type, order
 * tid and login token. Each stays null until set.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

//获取正确续方信息的TO
public class RenewApplayTo implements Serializable {

	/**
	 * Fixing the ID at 1 keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String orderType;			//订单类型
	private String tid;					//订单tid
	private String token;				//登录凭证
	
	public String getOrderType() {
		return orderType;
	}
	public String getTid() {
		return tid;
	}
	public String getToken() {
		return token;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
}
