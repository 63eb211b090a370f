/*
 * Serializable aggregate for one invite: two int flags, month and year prices as Strings, three
 * message strings, an inviteId, and lists of IllNessBean, ProductBean and FreeProductsBean
 * entries. The lists start as empty ArrayLists, so their getters return a non-null list unless a
 * setter has stored null. getIlls and getPrices return the very same list objects as getIllnesses
 * and getProducts, so a change made through one name is seen through the other.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvitePatientBean implements Serializable {
	/**
	 * giveFlag and freeFlag are ints that read 0 until set, so 0 also stands for "never set".
	 */
	private int giveFlag;
	private int freeFlag;
	/**
	 * Prices are kept as text. They are not parsed or format-checked here.
	 */
	private String monPrice;
	private String yearPrice;
	private String errorMsg;
	private String noPayMsg;
	private String msg;
	private String inviteId;
    /**
     * Starts as an empty list so a freshly built bean can be iterated at once. setIllnesses stores
     * the caller's reference rather than a copy, so later changes to that list show up here too.
     */
    private List<IllNessBean> illnesses = new ArrayList<>();
    private List<ProductBean> products = new ArrayList<>();
    private List<FreeProductsBean> freeProducts=new ArrayList<>();

    public List<FreeProductsBean> getFreeProducts() {
        return freeProducts;
    }

    public List<IllNessBean> getIllnesses() {
        return illnesses;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public void setFreeProducts(List<FreeProductsBean> freeProducts) {
        this.freeProducts = freeProducts;
    }

    public void setIllnesses(List<IllNessBean> illnesses) {
        this.illnesses = illnesses;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

	public int getGiveFlag() {
		return giveFlag;
	}

	public void setGiveFlag(int giveFlag) {
		this.giveFlag = giveFlag;
	}

	public int getFreeFlag() {
		return freeFlag;
	}

	public void setFreeFlag(int freeFlag) {
		this.freeFlag = freeFlag;
	}

	public String getMonPrice() {
		return monPrice;
	}

	public void setMonPrice(String monPrice) {
		this.monPrice = monPrice;
	}

	public String getYearPrice() {
		return yearPrice;
	}

	public void setYearPrice(String yearPrice) {
		this.yearPrice = yearPrice;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getNoPayMsg() {
		return noPayMsg;
	}

	public void setNoPayMsg(String noPayMsg) {
		this.noPayMsg = noPayMsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

    /** the illnesses, under the name the invite screen reads them by */
    public List<IllNessBean> getIlls() {
        return illnesses;
    }

    /** the products, under the name the invite screen reads them by */
    public List<ProductBean> getPrices() {
        return products;
    }
}
