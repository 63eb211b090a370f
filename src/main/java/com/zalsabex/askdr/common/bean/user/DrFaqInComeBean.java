/*
 * Holds one question-answer income entry, covering the payment, the patient, the order and the
 * question, as a serializable holder. Setters store values unchanged and getters return them, with
 * no cross-field rules. Times are kept as strings here, so any parsing or comparison happens
 * outside this class.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * 医生收入-问问答bean
 */
public class DrFaqInComeBean implements Serializable {

    /**
     * Changing this value makes earlier serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2246510307148289601L;

    private String avatar;
    /**
     * Kept as a String like orderTime and expirationTime, so no date format is enforced and an
     * empty or malformed value is stored as is.
     */
    private String payTime;
    /**
     * An int with no unit or range fixed here; 0 is both the unset default and a possible stored
     * price.
     */
    private int price;
    private String patientName;
    private String patientAvatar;

    
    
    private String patientId;
    private String orderNo;
    private String thirdTradeNo;
    private String orderTime;
    /**
     * expirationTime is stored independently of orderTime, so nothing ensures it falls after it.
     */
    private String expirationTime;
    private String displayName;
    private String tid;
    private String fkDoctorTid;
    /**
     * Status and isPass are raw ints; any value, including negatives, is accepted.
     */
    private int status;
    private String faqId;
    private int isPass;
    /**
     * Free-form string; nothing restricts it to a known set of channels.
     */
    private String payChannel;
    private String title;


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientAvatar(String patientAvatar) {
        this.patientAvatar = patientAvatar;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAvatar() {
        return patientAvatar;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getPrice() {
        return price;
    }
    
    

    /**
     * Returns null until setPatientId has been called.
     */
    public String getPatientId() {
        return patientId;
    }
    
//问问答补充接口
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setThirdTradeNo(String thirdTradeNo) {
        this.thirdTradeNo = thirdTradeNo;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
        this.fkDoctorTid = fkDoctorTid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    /**
     * Overwrites the flag with any int; no boolean conversion is applied.
     */
    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getThirdTradeNo() {
        return thirdTradeNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTid() {
        return tid;
    }

    public String getFkDoctorTid() {
        return fkDoctorTid;
    }

    public int getStatus() {
        return status;
    }

    public String getFaqId() {
        return faqId;
    }

    public int getIsPass() {
        return isPass;
    }

    public String getPayChannel() {
        return payChannel;
    }
    
    public String getTitle() {
        return title;
    }


	  
}
