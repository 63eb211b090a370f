/*
 * Holds one record of about thirty values as received: display and profile text, bank details,
 * certificate and QR code strings, identifier strings, several int status codes and a long time
 * value. Every member is a plain setter or getter with no validation, conversion or link between
 * fields. Setting departName does not change fkDeptTid, for example, and setting hospital does not
 * change fkHospitalTid, so callers must keep such pairs consistent themselves. The class is not
 * Serializable or Parcelable, so it can't be put into an Intent or Bundle as it stands.
 */
package com.zalsabex.askdr.common.bean.user;

public class FindDoctorBean {
    private String avatar;
    /**
     * The bank fields are kept as plain strings exactly as given. Nothing here masks, trims or
     * checks their format.
     */
    private String bankAccount;
    private String bankCode;
    private String bankName;
    private String certificateNo;
    /**
     * Both URL fields are plain strings and are never parsed as URIs, so a malformed value is only
     * found by whatever code later loads it.
     */
    private String certificateUrl;
    private String commonTagName;
    private String departName;
    private String displayName;
    private String drCall;
    /**
     * The fk-prefixed fields hold identifier strings for other records. Only tid is set for this
     * record itself, and none of them are checked here.
     */
    private String fkCommonTagTid;
    private String fkDeptTid;
    private String fkDoctorInviteTid;
    private String fkHospitalTid;
    private String fkSpecialtyTid;
    private String fkUserInfoTid;
    /**
     * gender, isOpen, isPass and serviceState are raw int codes stored as received. This class
     * gives their values no meaning, and a field that is never set reads 0, which can't be told
     * apart from a real 0.
     */
    private int gender;
    private String hospital;
    private int isOpen;
    private int isPass;
    private String nickname;
    private String qrcodeUrl;
    private String resume;
    private int serviceState;
    /**
     * A long is used here, so values above the int limit of 2,147,483,647 still fit. Unset, it
     * reads 0.
     */
    private long serviceTime;
    private String tid;
    private String userAccount;
    /**
     * workTime is free text, separate from the numeric serviceTime, and the two are never derived
     * from each other.
     */
    private String workTime;

    /**
     * Setters store the argument as is. A null String is accepted and later returned unchanged by
     * the matching getter.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDrCall(String drCall) {
        this.drCall = drCall;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setFkDeptTid(String fkDeptTid) {
        this.fkDeptTid = fkDeptTid;
    }

    public void setFkDoctorInviteTid(String fkDoctorInviteTid) {
        this.fkDoctorInviteTid = fkDoctorInviteTid;
    }

    public void setFkHospitalTid(String fkHospitalTid) {
        this.fkHospitalTid = fkHospitalTid;
    }

    public void setFkSpecialtyTid(String fkSpecialtyTid) {
        this.fkSpecialtyTid = fkSpecialtyTid;
    }

    public void setFkUserInfoTid(String fkUserInfoTid) {
        this.fkUserInfoTid = fkUserInfoTid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    /**
     * Getters return the stored value. A String field that was never set reads null, so callers
     * must null-check before calling methods on it.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    public String getDepartName() {
        return departName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDrCall() {
        return drCall;
    }

    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public String getFkDeptTid() {
        return fkDeptTid;
    }

    public String getFkDoctorInviteTid() {
        return fkDoctorInviteTid;
    }

    public String getFkHospitalTid() {
        return fkHospitalTid;
    }

    public String getFkSpecialtyTid() {
        return fkSpecialtyTid;
    }

    public String getFkUserInfoTid() {
        return fkUserInfoTid;
    }

    public int getGender() {
        return gender;
    }

    public String getHospital() {
        return hospital;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsPass() {
        return isPass;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getResume() {
        return resume;
    }

    public int getServiceState() {
        return serviceState;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public String getTid() {
        return tid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getWorkTime() {
        return workTime;
    }
}
