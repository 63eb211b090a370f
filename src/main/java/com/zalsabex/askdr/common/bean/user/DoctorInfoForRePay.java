/*
 * Bundles a doctor's profile, bank, service and order data into one serializable holder. Every
 * accessor only reads or writes its own field, so no method depends on another and calls may come
 * in any order. Primitive fields default to 0 when not set, the boxed projectType defaults to
 * null, and the order fields keep whatever references the caller hands in.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorInfoForRePay implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException, so keep it fixed while the fields stay compatible.
     */
    private static final long serialVersionUID = 2599362304153688576L;
    private String certificateUrl;
    private String displayName;
    private String fkDeptTid;
    private String fkCommonTagTid;
    private String commonTagName;
    private String hospital;

    private String nickname;
    /**
     * Any int is accepted; the class attaches no meaning to particular gender values.
     */
    private int gender;
    private String userAccount;
    private String avatar;
    private String qrcodeUrl;
    /**
     * Read and written as a bare int with no range check; 0 is also what an unset field reports.
     */
    private int serviceState;
    private String departName;
    private String resume;
    private String fkHospitalTid;
    private String fkDoctorInviteTid;
    /**
     * Like isOpen, this flag is an int, not a boolean, so any value can be stored and callers must
     * agree on which numbers they test for.
     */
    private int isPass;
    private String fkUserInfoTid;
    private String certificateNo;
    private String drCall;
    private int isOpen;
    private String bankName;
    /**
     * Bank fields are plain strings stored verbatim, with no format or length checks.
     */
    private String bankAccount;
    private String bankCode;
    private String tid;
    private String fkSpecialtyTid;
    private String workTime;
    /**
     * A long, unlike workTime which is kept as a string; neither is parsed or converted here.
     */
    private long serviceTime;
    /**
     * Boxed Integer so it can be null when unset; auto-unboxing a null into an int, as in int t =
     * getProjectType(), throws NullPointerException.
     */
    private Integer projectType;
    private String fkCommonProjectTid;

    /**
     * Serializing this object also serializes order and every element of orderList, so OrderBean
     * must itself be Serializable or writing fails with NotSerializableException.
     */
    private OrderBean order;
    private ArrayList<OrderBean> orderList;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it show up in
     * this object.
     */
    public ArrayList<OrderBean> getOrderList() {
        return orderList;
    }

    /**
     * Keeps the caller's list reference; later edits to that list, or passing null, are reflected
     * directly by getOrderList.
     */
    public void setOrderList(ArrayList<OrderBean> orderList) {
        this.orderList = orderList;
    }

    public OrderBean getOrder() {
        return order;
    }

    /**
     * Stores the reference as given; null is accepted and returned unchanged by getOrder.
     */
    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    /**
     * May return null, so check before comparing with an int or unboxing.
     */
    public Integer getProjectType() {
        return projectType;
    }

    /**
     * Accepts null, which clears the project type back to its unset state.
     */
    public void setProjectType(Integer projectType) {
        this.projectType = projectType;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setFkDeptTid(String fkDeptTid) {
        this.fkDeptTid = fkDeptTid;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setFkDoctorInviteTid(String fkDoctorInviteTid) {
        this.fkDoctorInviteTid = fkDoctorInviteTid;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setFkSpecialtyTid(String fkSpecialtyTid) {
        this.fkSpecialtyTid = fkSpecialtyTid;
    }

    public void setDrCall(String drCall) {
        this.drCall = drCall;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setFkHospitalTid(String fkHospitalTid) {
        this.fkHospitalTid = fkHospitalTid;
    }

    /**
     * Value is stored unchanged; no time unit or epoch is assumed by this class.
     */
    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setFkUserInfoTid(String fkUserInfoTid) {
        this.fkUserInfoTid = fkUserInfoTid;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public String getHospital() {
        return hospital;
    }

    public String getTid() {
        return tid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getServiceState() {
        return serviceState;
    }

    public String getFkDeptTid() {
        return fkDeptTid;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getFkDoctorInviteTid() {
        return fkDoctorInviteTid;
    }

    public int getIsPass() {
        return isPass;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getResume() {
        return resume;
    }

    public String getFkSpecialtyTid() {
        return fkSpecialtyTid;
    }

    public String getDrCall() {
        return drCall;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getDepartName() {
        return departName;
    }

    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public int getGender() {
        return gender;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getFkHospitalTid() {
        return fkHospitalTid;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getFkUserInfoTid() {
        return fkUserInfoTid;
    }

}
