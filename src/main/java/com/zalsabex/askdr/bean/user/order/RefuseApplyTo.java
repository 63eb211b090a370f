package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

/**
 * Refund request. All four fields are marked as required in the notes below, but nothing here
 * checks them.
 */
public class RefuseApplyTo implements Serializable {

	/**
	 * 退款申请传入
	 */

	// token # *是 属性:null 使用说明:登录成功后返回凭证
	// serviceTid # *是 属性:null 使用说明:服务tid
	// refuse # *是 属性:null 使用说明:退款原因
	// refuseId # *是 属性:null 使用说明:退款Id

	private String refuse;
	/**
	 * refuseId is expected to match RefuseBean.refuseListTid.
	 */
	private String refuseId;
	private String serviceTid;
	private String token;

	public String getRefuse() {
		return refuse;
	}

	public String getRefuseId() {
		return refuseId;
	}

	public String getServiceTid() {
		return serviceTid;
	}

	public String getToken() {
		return token;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public void setRefuseId(String refuseId) {
		this.refuseId = refuseId;
	}

	public void setServiceTid(String serviceTid) {
		this.serviceTid = serviceTid;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
