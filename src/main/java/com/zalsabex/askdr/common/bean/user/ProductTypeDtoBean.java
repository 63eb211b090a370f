/*
 * Describes a product type a doctor offers, with its id, price, type code, free flag and name. It
 * holds values only, and unlike the other beans in this package it does not implement
 * Serializable.
 */
package com.zalsabex.askdr.common.bean.user;

public class ProductTypeDtoBean {
    private String tid;
    /**
     * An Integer here, while ProductBean keeps price as a Double, so moving a price between them
     * needs a conversion and a null check.
     */
    private Integer price;
    private Integer productType; //1:快速问     2:免费问     3:立即问
    /**
     * Primitive int, so an unset flag reads 0, which its comment maps to the "yes" case.
     */
    private int freeFlag;  //0 是  1否
    private String fkDoctorTid;
    private String productName;


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public String getFkDoctorTid() {
        return fkDoctorTid;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
        this.fkDoctorTid = fkDoctorTid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

}
