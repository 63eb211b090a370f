/*
 * Holds one reason entry: the reason text in refuse and its id in refuseListTid. Both stay null
 * until set.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

public class RefuseBean implements Serializable {

	/**
	 * 退款原因返回数据类
	 */

	private String refuse;
	private String refuseListTid;

	public String getRefuse() {
		return refuse;
	}

	public String getRefuseListTid() {
		return refuseListTid;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public void setRefuseListTid(String refuseListTid) {
		this.refuseListTid = refuseListTid;
	}

}
