/*
 * Serializable price option for a doctor's service, linking a price to its product, period and
 * invitation through id and name fields. Most fields are Strings, but isfree and price are ints,
 * so those read as 0 when unset while the Strings read as null. Accessors store and return values
 * unchanged with no checks.
 */
package com.zalsabex.askdr.bean.user.servicedoctor;

import java.io.Serializable;

public class PricesBean implements Serializable{
	
	/**
	 * Fixed at 1, so serialized forms stay readable across field edits unless this number is
	 * changed by hand.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	/**
	 * del_flag and disable are Strings here, while BuyserviceBean holds disable as an int, so
	 * values moved between the two beans need conversion.
	 */
	private String del_flag;
	private String disable;
	private String inviteId;
	private int isfree;
	/**
	 * period, periodId and periodName are set independently; nothing here keeps the id and the
	 * names consistent with each other.
	 */
	private String period;
	private String periodId;
	private String periodName;
	/**
	 * A whole int with no unit or scale applied in this class, so it cannot hold fractional
	 * amounts and reads as 0 when unset.
	 */
	private int price;
	private String priceId;
	private String priceName;
	private String productId;
	private String productName;
	private String test;
	private String tid;
	/**
	 * Kept as a String, so setting it does no date parsing or format check.
	 */
	private String updateTime;
	
	/**
	 * Static accessor for serialVersionUID; as a static method it is not treated as an instance
	 * property by getter-based mapping.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCode() {
		return code;
	}
	public String getDel_flag() {
		return del_flag;
	}
	public String getDisable() {
		return disable;
	}
	public String getInviteId() {
		return inviteId;
	}
	public int getIsfree() {
		return isfree;
	}
	public String getPeriod() {
		return period;
	}
	public String getPeriodId() {
		return periodId;
	}
	public String getPeriodName() {
		return periodName;
	}
	public int getPrice() {
		return price;
	}
	public String getPriceId() {
		return priceId;
	}
	public String getPriceName() {
		return priceName;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public String getTest() {
		return test;
	}
	public String getTid() {
		return tid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}
	public void setDisable(String disable) {
		this.disable = disable;
	}
	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}
	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}
	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setTest(String test) {
		this.test = test;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
