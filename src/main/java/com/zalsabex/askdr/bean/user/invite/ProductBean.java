/*
 * Serializable record of one product offered in an invite, listed under InvitePatientBean's
 * products. It has the same fields as FreeProductsBean: doctor id, product name, period and price
 * ids with their nested PeriodBean and PriceBean, promotion ids, tid and flag. It adds two text
 * amounts, priceNum and oldPriceNum. Every accessor stores or returns its value unchanged, with no
 * validation.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;

public class ProductBean implements Serializable {
    private String doctorId;
    /**
     * Null until set, so reading periodEntity.getPeriod() on an unfilled bean throws a
     * NullPointerException.
     */
    private PeriodBean periodEntity;
    /**
     * Independent of periodEntity: setting one never updates the other, so the id and the nested
     * object can describe different periods.
     */
    private String periodId;
    private PriceBean priceEntity;
    /**
     * The same holds here: priceId is not tied to priceEntity.getTid().
     */
    private String priceId;
    private String productName;
    private String promotionPeriodId;
    private String promotionPriceId;
    private String tid;
	/**
	 * int, so it reads 0 until setFlag is called.
	 */
	private int flag;
	/**
	 * Amount kept as text and never parsed. It is separate from priceEntity.getPrice(), which is
	 * an int, so the two can differ.
	 */
	private String priceNum;
	/**
	 * Stored alongside priceNum with no ordering or comparison between them.
	 */
	private String oldPriceNum;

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

	public String getPriceNum() {
		return priceNum;
	}

	public void setPriceNum(String priceNum) {
		this.priceNum = priceNum;
	}

	public String getOldPriceNum() {
		return oldPriceNum;
	}

	public void setOldPriceNum(String oldPriceNum) {
		this.oldPriceNum = oldPriceNum;
	}
}
