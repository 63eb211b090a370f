/*
 * Holds one contact's profile as plain mutable fields, each read and written only through its own
 * getter and setter, with no checks, conversion or copying. No field is derived from another, so
 * callers must keep related values consistent themselves: the full and masked card numbers, the
 * several name strings, age and birthday, and each tag or department id with its name. The class
 * implements Serializable without declaring a serialVersionUID, so the default value, computed
 * from the class shape, changes whenever fields are added or removed.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

public class TalkUserInfoBean implements Serializable {
	/**
	 * Until their setter runs, String fields stay null and int fields stay 0, so a reader cannot
	 * tell an unset int code from an explicit 0.
	 */
	private String serviceContent;
	private String userAccount;
	private String organizationId;
	private String departName;
	private String remark;
	private String commonTagName;
	/**
	 * source, addressBookType, disableFlag, userRole, gender, isPass and push are int codes whose
	 * values are not defined in this class. Any int is accepted and stored as given.
	 */
	private int source;
	/**
	 * namePhoniics, nameSimplicity, displayName and nickname are separate strings. None is
	 * computed from another, so changing one leaves the rest untouched.
	 */
	private String namePhoniics;
	/**
	 * cardNo and cardNoAsterisk are independent fields. Setting cardNo does not refresh
	 * cardNoAsterisk, so whoever changes the full value must also set the masked one.
	 */
	private String cardNo;
	private String cardNoAsterisk;
	private String suffix;
	private int addressBookType;
	private String displayName;
	private String city;
	private String hospital;
	private int disableFlag;
	/**
	 * bankName, bankAccount, phone, email and countryCode are kept exactly as set, with no format
	 * check or normalisation. Nothing here joins countryCode to phone.
	 */
	private String bankName;
	private String bankAccount;
	private String phone;
	private int userRole;
	private String countryCode;
	/**
	 * fkCommonTagTid and commonTagName are stored separately, as are fkDeptTid and departName, so
	 * changing an id does not update the matching name.
	 */
	private String fkCommonTagTid;
	private String drCall;
	private String address;
	private String tid;
	/**
	 * birthday is a String and age is an int, and nothing recalculates age when birthday is set.
	 */
	private String birthday;
	private int gender;
	private String fkDeptTid;
	private String nameSimplicity;
	private String email;
	private String nickname;
	private int isPass;
	private String avatar;
	private String resume;
	/**
	 * push is an int rather than a boolean, so callers test it against their own codes; it reads 0
	 * when never set.
	 */
	private int push;//是否推送
	private String qrcodeUrl;
	private int age;

	/**
	 * Each setter stores its argument as is, including null, and overwrites any earlier value
	 * without notice.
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

	/**
	 * Each getter returns the stored field directly. A String field that was never set comes back
	 * as null.
	 */
	public String getAddress() {
		return this.address;
	}

	public int getAddressBookType() {
		return this.addressBookType;
	}

	public int getAge() {
		return this.age;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public String getBankAccount() {
		return this.bankAccount;
	}

	public String getBankName() {
		return this.bankName;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public String getCardNo() {
		return this.cardNo;
	}

	public String getCardNoAsterisk() {
		return this.cardNoAsterisk;
	}

	public String getCity() {
		return this.city;
	}

	public String getCommonTagName() {
		return this.commonTagName;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	public String getDepartName() {
		return this.departName;
	}

	public int getDisableFlag() {
		return this.disableFlag;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getDrCall() {
		return this.drCall;
	}

	public String getEmail() {
		return this.email;
	}

	public String getFkCommonTagTid() {
		return this.fkCommonTagTid;
	}

	public String getFkDeptTid() {
		return this.fkDeptTid;
	}

	public int getGender() {
		return this.gender;
	}

	public String getHospital() {
		return this.hospital;
	}

	public int getIsPass() {
		return this.isPass;
	}

	public String getNamePhoniics() {
		return this.namePhoniics;
	}

	public String getNameSimplicity() {
		return this.nameSimplicity;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getOrganizationId() {
		return this.organizationId;
	}

	public String getPhone() {
		return this.phone;
	}

	public int getPush() {
		return this.push;
	}

	public String getQrcodeUrl() {
		return this.qrcodeUrl;
	}

	public String getRemark() {
		return this.remark;
	}

	public String getResume() {
		return this.resume;
	}

	public String getServiceContent() {
		return this.serviceContent;
	}

	public int getSource() {
		return this.source;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public String getTid() {
		return this.tid;
	}

	public String getUserAccount() {
		return this.userAccount;
	}

	public int getUserRole() {
		return this.userRole;
	}
}
