/*
 * Pairs the order created after payment with a LoginBean that holds the access token. Both are
 * object references that stay null until set.
 */
package com.zalsabex.askdr.bean.user.order;

import com.zalsabex.askdr.bean.user.login.LoginBean;

//支付成功生成的订单实体类及token
public class OrderBean {
	private OrderEntity order;			//生成的订单
	private LoginBean token;			//获取的取数据凭证
	
	public OrderEntity getOrder() {
		return order;
	}
	public LoginBean getToken() {
		return token;
	}
	public void setOrder(OrderEntity order) {
		this.order = order;
	}
	public void setToken(LoginBean token) {
		this.token = token;
	}
	
}
