/*
 * Serializable description of one price: an int price, an int priceCode, a priceName, a tid, and
 * the int fields delFlag and disable. ProductBean and FreeProductsBean nest it as priceEntity.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;

public class PriceBean implements Serializable{
    /**
     * Like disable, this reads 0 until it is set.
     */
    private int delFlag;
    private int disable;
    /**
     * Held as an int, while ProductBean carries priceNum and oldPriceNum as Strings. Nothing in
     * these classes converts between the two forms.
     */
    private int price;
    private int priceCode;
    private String priceName;
    private String tid;

    public int getDelFlag() {
        return delFlag;
    }

    public int getDisable() {
        return disable;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceCode() {
        return priceCode;
    }

    public String getPriceName() {
        return priceName;
    }

    public String getTid() {
        return tid;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceCode(int priceCode) {
        this.priceCode = priceCode;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
