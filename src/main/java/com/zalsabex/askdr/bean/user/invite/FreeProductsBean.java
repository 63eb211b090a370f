/*
 * Serializable record of one free product entry. It holds a doctor id, a product name, period and
 * price references both as ids and as nested PeriodBean and PriceBean objects, promotion period
 * and price ids, a tid and an int flag. Its fields match the first fields of ProductBean, but it
 * has no priceNum or oldPriceNum. Every accessor stores or returns its field unchanged.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;

/**
 * @Description:免费的
 */

public class FreeProductsBean implements Serializable {
    private String doctorId;
    /**
     * Nested period object, null until setPeriodEntity is called, so callers reading its values
     * need a null check first.
     */
    private PeriodBean periodEntity;
    /**
     * Stored apart from periodEntity: nothing here keeps this id equal to periodEntity.getTid(),
     * so the two can disagree if only one is set.
     */
    private String periodId;
    private PriceBean priceEntity;
    /**
     * Like periodId, this id is independent of priceEntity and is not checked against it.
     */
    private String priceId;
    private String productName;
    private String promotionPeriodId;
    private String promotionPriceId;
    private String tid;
	/**
	 * Primitive int, so it reads 0 until setFlag is called, and an unset flag cannot be told from
	 * an explicit 0.
	 */
	private int flag;

    public String getDoctorId() {
        return doctorId;
    }

    public PeriodBean getPeriodEntity() {
        return periodEntity;
    }

    public String getPeriodId() {
        return periodId;
    }

    public PriceBean getPriceEntity() {
        return priceEntity;
    }

    public String getPriceId() {
        return priceId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPromotionPeriodId() {
        return promotionPeriodId;
    }

    public String getPromotionPriceId() {
        return promotionPriceId;
    }

    public String getTid() {
        return tid;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setPeriodEntity(PeriodBean periodEntity) {
        this.periodEntity = periodEntity;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setPriceEntity(PriceBean priceEntity) {
        this.priceEntity = priceEntity;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPromotionPeriodId(String promotionPeriodId) {
        this.promotionPeriodId = promotionPeriodId;
    }

    public void setPromotionPriceId(String promotionPriceId) {
        this.promotionPriceId = promotionPriceId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
