/*
 * Describes one product a doctor offers: its ids, name, type, free flag, price, product count,
 * illness and product-type links, and an initial cycle. Its only behaviour is compareTo, which
 * ranks products by productPrice, so sorting a list of them puts the cheapest first.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class ProductBean implements Serializable, Comparable{
    private static final long serialVersionUID = -544010308370407734L;
    private String tid;
    /**
     * A boxed Double that may be null, separate from the primitive productPrice. compareTo reads
     * only productPrice, so products with equal productPrice but different price rank as equal.
     */
    private Double price;
    private Integer productType;//1：图文、2：快速问诊
    private int freeFlag;
    private String fkDoctorTid;
    private String productName;
    private int productNum;
    private double productPrice;
    private String fkIllTid;
    private String fkProductTypeTid;
    private String initCycle;

    public String getInitCycle() {
        return initCycle;
    }

    public void setInitCycle(String initCycle) {
        this.initCycle = initCycle;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
            this.fkDoctorTid = fkDoctorTid;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFkProductTypeTid(String fkProductTypeTid) {
        this.fkProductTypeTid = fkProductTypeTid;
    }

    public void setFkIllTid(String fkIllTid) {
        this.fkIllTid = fkIllTid;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFkDoctorTid() {
        return fkDoctorTid;
    }

    public int getProductNum() {
        return productNum;
    }

    public String getTid() {
        return tid;
    }

    public String getFkProductTypeTid() {
        return fkProductTypeTid;
    }

    public String getFkIllTid() {
        return fkIllTid;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Ranks by productPrice using Double.compare. 30.0 against 50.0 gives a negative result, equal
     * prices give 0, and NaN sorts above every number.
     */
    @Override
    public int compareTo(Object o) {
        int i = -1;
        if(o instanceof ProductBean){
            ProductBean s = (ProductBean)o;
            // ascending by product price
            i = Double.compare(productPrice, s.productPrice);
        }
        return i;
    }
}
