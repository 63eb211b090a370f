/*
 * Serializable record of one doctor's profile, carrying bank details, certificate data,
 * fk-prefixed tids, gender, open and pass states, manager flag, QR code URL, resume, service state
 * and time, and several names. The fields in the sample comment mirror its keys; displayName,
 * userAccount, avatar, certificateNo, hospital, hospitalName, departName, nickname and
 * commonTagName have no sample key. Each accessor only reads or writes one field, so nothing here
 * parses the string-typed flags or times.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

public class CommonDoctorBean implements Serializable {
    private static final long serialVersionUID = -9085598024213366227L;
    /**
     * bankAccount : null
     * bankCode : 0
     * bankName : null
     * certificateUrl : null
     * createTime : 1498472713000
     * delFlag : 0
     * fkCommonTagTid : 07e22b5b46a44701a8790a1b8852279f
     * fkDeptTid : null
     * fkDoctorInviteTid : null
     * fkHospitalTid : null
     * fkUserInfoTid : null
     * gender : 1
     * isOpen : 0
     * isPass : 1
     * managerFlag : null
     * qrcodeUrl : null
     * resume : null
     * serviceState : 1
     * serviceTime : 518A87A744CAA31D29DC3FB0FA833B3D
     * tid : f0ea44a22d4311e7b66d00163e000b7d
     * updateTime : 1498472713000
     */


    private String bankAccount;
    /**
     * Primitive int, so an unset bankCode reads as 0, the same as the sample; bankName and
     * bankAccount are Strings and stay null when unset, as in the sample.
     */
    private int bankCode;
    private String bankName;
    private String certificateUrl;
    /**
     * createTime is a String here, while updateTime is a long, so the two times need different
     * handling.
     */
    private String createTime;
    /**
     * An int here but a String in CommonProjectBean, so code shared between the two must convert
     * one side before comparing.
     */
    private int delFlag;
    private String displayName;
    /**
     * The fk-prefixed Tid fields hold ids as plain strings; the sample fkCommonTagTid is a
     * 32-character hex string and the other four are null.
     */
    private String fkCommonTagTid;
    private String fkDeptTid;
    private String fkDoctorInviteTid;
    private String fkHospitalTid;
    private String fkUserInfoTid;
    /**
     * int with sample value 1; this class gives the code no meaning.
     */
    private int gender;
    /**
     * isOpen and isPass are Strings although their sample values are 0 and 1, so compare them with
     * "0" or "1"; equals("1") is false for "1.0" or " 1".
     */
    private String isOpen;
    private String isPass;
    /**
     * Boxed Integer, so the sample's null is kept; unboxing a null managerFlag into an int throws
     * NullPointerException.
     */
    private Integer managerFlag;
    private String qrcodeUrl;
    private String resume;
    private int serviceState;
    /**
     * Stored and returned exactly as given; no decoding or formatting of this value happens here.
     */
    private String serviceTime;
    private String tid;
    /**
     * Milliseconds, as the sample updateTime 1498472713000, which is larger than an int holds.
     */
    private long updateTime;
    private String userAccount;

    /**
     * These six fields have no key in the sample; hospital and hospitalName are separate, so
     * setting one leaves the other unchanged.
     */
    private String avatar;
    private String certificateNo;
    private String hospital;
    private String hospitalName;
    private String departName;
    private String nickname;

    /**
     * Setters and then getters follow one shared field order that differs from the declaration
     * order; that order has no effect at runtime.
     */
    public void setManagerFlag(Integer managerFlag) {
        this.managerFlag = managerFlag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setFkDeptTid(String fkDeptTid) {
        this.fkDeptTid = fkDeptTid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public void setFkUserInfoTid(String fkUserInfoTid) {
        this.fkUserInfoTid = fkUserInfoTid;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setFkDoctorInviteTid(String fkDoctorInviteTid) {
        this.fkDoctorInviteTid = fkDoctorInviteTid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setFkHospitalTid(String fkHospitalTid) {
        this.fkHospitalTid = fkHospitalTid;
    }

    /**
     * Writes commonTagName, which is declared at the end of the class; Java lets methods use a
     * field declared below them.
     */
    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    /**
     * Can return null; assign to Integer or check before unboxing.
     */
    public Integer getManagerFlag() {
        return managerFlag;
    }

    public int getGender() {
        return gender;
    }

    public String getFkDeptTid() {
        return fkDeptTid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getTid() {
        return tid;
    }

    public int getServiceState() {
        return serviceState;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepartName() {
        return departName;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getResume() {
        return resume;
    }

    public int getBankCode() {
        return bankCode;
    }

    public String getFkUserInfoTid() {
        return fkUserInfoTid;
    }

    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public String getFkDoctorInviteTid() {
        return fkDoctorInviteTid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getIsOpen() {
        return isOpen;
    }

    /**
     * Returns the raw string; turning it into a number or date is left to the caller.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getFkHospitalTid() {
        return fkHospitalTid;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    public String getIsPass() {
        return isPass;
    }

    /**
     * Not in the sample; setting fkCommonTagTid does not update this name, or the reverse.
     */
    private String commonTagName;
}
