/*
 * Describes one income detail line: a product with price, count and type, plus its service window
 * and an attached CommonProjectBean, in a serializable bean with plain accessors. No field is
 * derived from another, so no line total or validity check is produced from price, productNum or
 * the service times.
 */
package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;

/**
 * 医生收入-详情
 */
public class DrInComeDetailBean implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7895810513571540944L;

    /**
     * Serializing this bean also serializes commonProject, so CommonProjectBean must be
     * Serializable or writing a non-null value fails with NotSerializableException.
     */
    private CommonProjectBean commonProject;
    private String fkDoctorProductTid;
    private int price;
    private String productName;
    /**
     * An int, so price times productNum overflows past 2147483647 if multiplied in int arithmetic,
     * e.g. 100000 times 30000.
     */
    private int productNum;
    private int productType;
    private String projectCode;
    private int projectType;
    /**
     * Both service times are longs stored as given; nothing checks that the effective time
     * precedes the expiration time.
     */
    private long serviceEffectiveTime;
    private long serviceExpirateTime;
    private String tid;

    public CommonProjectBean getCommonProject() {
		return commonProject;
	}
	public void setCommonProject(CommonProjectBean commonProject) {
		this.commonProject = commonProject;
	}
	public void setFkDoctorProductTid(String fkDoctorProductTid) {
        this.fkDoctorProductTid = fkDoctorProductTid;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
    public void setProductType(int productType) {
        this.productType = productType;
    }
    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }
    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }
    public void setServiceEffectiveTime(long serviceEffectiveTime) {
        this.serviceEffectiveTime = serviceEffectiveTime;
    }
    public void setServiceExpirateTime(long serviceExpirateTime) {
        this.serviceExpirateTime = serviceExpirateTime;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public String getFkDoctorProductTid() {
        return fkDoctorProductTid;
    }
    public int getPrice() {
        return price;
    }
    public String getProductName() {
        return productName;
    }
    public int getProductNum() {
        return productNum;
    }
    public int getProductType() {
        return productType;
    }
    public String getProjectCode() {
        return projectCode;
    }
    public int getProjectType() {
        return projectType;
    }
    public long getServiceEffectiveTime() {
        return serviceEffectiveTime;
    }
    public long getServiceExpirateTime() {
        return serviceExpirateTime;
    }
    public String getTid() {
        return tid;
    }
}
