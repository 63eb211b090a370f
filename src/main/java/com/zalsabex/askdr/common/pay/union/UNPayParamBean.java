package com.zalsabex.askdr.common.pay.union;

/**
 * UnionPay parameters from the server: the transaction number (tn) of the order.
 */
public class UNPayParamBean {
	/**
	 * Gson fills this from the JSON key "tn".
	 */
	private String tn;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}
