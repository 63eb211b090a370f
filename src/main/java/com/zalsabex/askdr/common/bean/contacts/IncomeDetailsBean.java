/*
 * Pairs a total amount with the list of IncomeDataBean lines behind it. sumPrice is set on its own
 * and is not computed from the list, so the two can disagree.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.util.List;

public class IncomeDetailsBean {
	/**
	 * 总计金额
	 */
	private int sumPrice;
	
	private List<IncomeDataBean> detailsDtos;

	public void setSumPrice(int sumPrice) {
		this.sumPrice = sumPrice;
	}

	public void setDetailsDtos(List<IncomeDataBean> detailsDtos) {
		this.detailsDtos = detailsDtos;
	}

	public int getSumPrice() {
		return sumPrice;
	}

	public List<IncomeDataBean> getDetailsDtos() {
		return detailsDtos;
	}
	
	

}
