/*
 * Serializable service entry pairing a product String with its list of PriceBean prices.
 */
package com.zalsabex.askdr.bean.user.register;

import com.zalsabex.askdr.bean.user.invite.PriceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:服务
 */
@SuppressWarnings("serial")
public class ServiceBean implements Serializable {
	/**
	 * Empty by default, so getPrices is non-null until setPrices replaces it; the getter returns
	 * this same list, so edits through it change the bean.
	 */
	private List<PriceBean> prices = new ArrayList<PriceBean>();
	private String product;
	public List<PriceBean> getPrices() {
		return prices;
	}
	public String getProduct() {
		return product;
	}
	public void setPrices(List<PriceBean> prices) {
		this.prices = prices;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	
	
	
	
}
