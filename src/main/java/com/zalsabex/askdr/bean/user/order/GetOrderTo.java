/*
 * Carries a paged order-list query for a member: member id, token, page number and size, and a pay
 * status filter. The three numbers are primitive ints, so any left unset are sent as 0.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

public class GetOrderTo implements Serializable {
	private String memberId;
	private int pageNo;
	private int pageSize;
	private int payStatus;
	private String token;

	public String getMemberId() {
		return memberId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public String getToken() {
		return token;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
