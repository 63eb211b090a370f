/*
 * Holds one contact's profile as received: identity and display strings, contact details, card and
 * bank strings, role and status int codes, and an address-book type. Every member is a plain
 * setter or getter with no validation or derived value. The class is Serializable and all its
 * fields are Strings or ints, so the whole object can be passed in a Bundle or Intent extra as one
 * value. No serialVersionUID is declared, so the JVM computes one from the class's shape.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * Because the serialVersionUID is computed, adding, removing or retyping a field changes it. Data
 * serialized before such a change then fails to load with InvalidClassException.
 */
public class FriendInfoBean implements Serializable {
    private String address;
    /**
     * addressBookType, disableFlag, push, source and userRole are raw int codes. This class gives
     * them no meaning, and each reads 0 until set.
     */
    private int addressBookType;
    /**
     * age and birthday are stored on their own. Setting one never updates the other, so they can
     * disagree.
     */
    private int age;
    private String avatar;
    private String bankAccount;
    private String bankName;
    private String birthday;
    /**
     * cardNo and cardNoAsterisk are two separate strings. Nothing here builds one from the other,
     * so cardNoAsterisk holds only what was passed to its setter.
     */
    private String cardNo;
    private String cardNoAsterisk;
    private String city;
    private String commonTagName;
    private String countryCode;
    private String departName;
    private int disableFlag;
    /**
     * displayName, nickname and remark are separate text fields. Nothing here picks one over
     * another for display; that choice is left to the caller.
     */
    private String displayName;
    private String drCall;
    private String email;
    private String fkCommonTagTid;
    private String fkDeptTid;
    private String fkUserInfoTid;
    private int gender;
    private String hospital;
    private int isPass;
    /**
     * namePhoniics and nameSimplicity are stored as given and are not computed from any name field
     * here, so they go stale if a name changes without them.
     */
    private String namePhoniics;
    private String nameSimplicity;
    private String nickname;
    private String organizationId;
    /**
     * Kept as a plain string exactly as given, with no format or length check, and separate from
     * countryCode.
     */
    private String phone;
    private int push;
    private String qrcodeUrl;
    private String remark;
    private String resume;
    private String serviceContent;
    private int source;
    private String suffix;
    private String tid;
    private String userAccount;
    private int userRole;

    /**
     * Getters return the stored value. A String field never set reads null, and an int field never
     * set reads 0.
     */
    public String getFkUserInfoTid() {
        return fkUserInfoTid;
    }

    public void setFkUserInfoTid(String fkUserInfoTid) {
        this.fkUserInfoTid = fkUserInfoTid;
    }

    /**
     * Setters accept any value, including null and negative numbers, and store it without copying
     * or checking.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressBookType(int addressBookType) {
        this.addressBookType = addressBookType;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardNoAsterisk(String cardNoAsterisk) {
        this.cardNoAsterisk = cardNoAsterisk;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setDisableFlag(int disableFlag) {
        this.disableFlag = disableFlag;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDrCall(String drCall) {
        this.drCall = drCall;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setFkDeptTid(String fkDeptTid) {
        this.fkDeptTid = fkDeptTid;
    }


    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setNamePhoniics(String namePhoniics) {
        this.namePhoniics = namePhoniics;
    }

    public void setNameSimplicity(String nameSimplicity) {
        this.nameSimplicity = nameSimplicity;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getAddress() {
        return address;
    }

    public int getAddressBookType() {
        return addressBookType;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoAsterisk() {
        return cardNoAsterisk;
    }

    public String getCity() {
        return city;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDepartName() {
        return departName;
    }

    public int getDisableFlag() {
        return disableFlag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDrCall() {
        return drCall;
    }

    public String getEmail() {
        return email;
    }

    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public String getFkDeptTid() {
        return fkDeptTid;
    }

    public int getGender() {
        return gender;
    }

    public String getHospital() {
        return hospital;
    }

    public int getIsPass() {
        return isPass;
    }

    public String getNamePhoniics() {
        return namePhoniics;
    }

    public String getNameSimplicity() {
        return nameSimplicity;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getPhone() {
        return phone;
    }

    public int getPush() {
        return push;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getResume() {
        return resume;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public int getSource() {
        return source;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTid() {
        return tid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getUserRole() {
        return userRole;
    }
}
