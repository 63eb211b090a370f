/*
 * Holds one order record as the order center returns it: doctor and patient details, the chosen
 * product, price and period, the order's step and type, and a set of timestamps. It only stores
 * values through getters and setters. Nothing is computed or cross-checked, so each field's
 * meaning and format come from whatever fills it. The int and long fields are primitives, so any
 * left unset read as 0, while unset String fields read as null.
 */
package com.zalsabex.askdr.bean.user.order;

import java.io.Serializable;

public class CenterGetOrderBean implements Serializable {

	/**
	 * A declared ID stops Java serialization from deriving one from the field layout, so adding a
	 * field does not by itself change the ID that serialized instances carry.
	 */
	private static final long serialVersionUID = 1L;

	private String bucket;
	/**
	 * createTime and the other long time fields (endChooseServiceTime, endPayTime, serverBegin,
	 * serverEnd, systemTime) are kept as raw numbers. The class never converts them to dates, and
	 * any of them left unset reads as 0.
	 */
	private long createTime;
	private String doctorDisplayName;
	private String doctorPortrait;
	private String doctorQiniuDesdkey;
	private String doctorTid;
	private String doctorUserName;
	private long endChooseServiceTime;
	private long endPayTime;
	private String illnessNames;
	/**
	 * isfree is an int rather than a boolean, so it carries whatever number the sender uses, and
	 * it reads as 0 when unset.
	 */
	private int isfree;
	private String orderNo;
	private int orderStep;
	private String orderTid;
	private int orderType;
	private String patientAddress;
	private int patientAge;
	private String patientBucket;
	/**
	 * patientCardNo and patientCardNoAsterisk are independent fields. Setting one never fills or
	 * changes the other, so code that displays the card number has to choose which one to read.
	 */
	private String patientCardNo;
	private String patientCardNoAsterisk;
	private String patientDisplayName;
	private int patientGender; // * 属性:int 使用说明: 性别id
	private String patientPhone;
	private String patientQiniuKey;
	private String patientTid;
	private String patientUserName;
	private int payMode;
	private int period;
	/**
	 * periodDelFlag and periodDisable are separate int flags that the class never combines. A
	 * caller checking the period's state reads both, since neither setter touches the other.
	 * priceDelFlag and priceDisable below work the same way for the price entry.
	 */
	private int periodDelFlag;
	private int periodDisable;
	private String periodName;
	private String periodTid;
	/**
	 * Held as an int, so it carries only whole numbers in whatever unit the sender uses. No
	 * rounding, scaling or currency handling happens here.
	 */
	private int price;
	private String priceCode;
	private int priceDelFlag;
	private int priceDisable;
	private String priceName;
	private String priceTid;
	private String productName;
	private String productTid;
	private String remark;
	private long serverBegin;
	private long serverEnd;
	private String serviceCode;
	private String suffix;
	private long systemTime;
	/**
	 * type and orderType are two separate int fields. Setting one leaves the other unchanged, and
	 * both read 0 when unset.
	 */
	private int type;

	/**
	 * Static accessor for the serialization ID. It always returns 1 and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getBucket() {
		return bucket;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDoctorDisplayName() {
		return doctorDisplayName;
	}

	public String getDoctorPortrait() {
		return doctorPortrait;
	}

	public String getDoctorQiniuDesdkey() {
		return doctorQiniuDesdkey;
	}

	public String getDoctorTid() {
		return doctorTid;
	}

	public String getDoctorUserName() {
		return doctorUserName;
	}

	public long getEndChooseServiceTime() {
		return endChooseServiceTime;
	}

	public long getEndPayTime() {
		return endPayTime;
	}

	public String getIllnessNames() {
		return illnessNames;
	}

	public int getIsfree() {
		return isfree;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getOrderStep() {
		return orderStep;
	}

	public String getOrderTid() {
		return orderTid;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getPatientAddress() {
		return patientAddress;
	}

	public int getPatientAge() {
		return patientAge;
	}

	public String getPatientBucket() {
		return patientBucket;
	}

	public String getPatientCardNo() {
		return patientCardNo;
	}

	public String getPatientCardNoAsterisk() {
		return patientCardNoAsterisk;
	}

	public String getPatientDisplayName() {
		return patientDisplayName;
	}

	public int getPatientGender() {
		return patientGender;
	}

	public String getPatientPhone() {
		return patientPhone;
	}

	public String getPatientQiniuKey() {
		return patientQiniuKey;
	}

	public String getPatientTid() {
		return patientTid;
	}

	public String getPatientUserName() {
		return patientUserName;
	}

	public int getPayMode() {
		return payMode;
	}

	public int getPeriod() {
		return period;
	}

	public int getPeriodDelFlag() {
		return periodDelFlag;
	}

	public int getPeriodDisable() {
		return periodDisable;
	}

	public String getPeriodName() {
		return periodName;
	}

	public String getPeriodTid() {
		return periodTid;
	}

	public int getPrice() {
		return price;
	}

	public String getPriceCode() {
		return priceCode;
	}

	public int getPriceDelFlag() {
		return priceDelFlag;
	}

	public int getPriceDisable() {
		return priceDisable;
	}

	public String getPriceName() {
		return priceName;
	}

	public String getPriceTid() {
		return priceTid;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductTid() {
		return productTid;
	}

	public String getRemark() {
		return remark;
	}

	public long getServerBegin() {
		return serverBegin;
	}

	public long getServerEnd() {
		return serverEnd;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getSuffix() {
		return suffix;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public int getType() {
		return type;
	}

	/**
	 * bucket and patientBucket are distinct fields, so setting this one does not change the
	 * patient's bucket value.
	 */
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDoctorDisplayName(String doctorDisplayName) {
		this.doctorDisplayName = doctorDisplayName;
	}

	public void setDoctorPortrait(String doctorPortrait) {
		this.doctorPortrait = doctorPortrait;
	}

	/**
	 * doctorQiniuDesdkey and patientQiniuKey are stored independently. Each setter writes only its
	 * own field.
	 */
	public void setDoctorQiniuDesdkey(String doctorQiniuDesdkey) {
		this.doctorQiniuDesdkey = doctorQiniuDesdkey;
	}

	public void setDoctorTid(String doctorTid) {
		this.doctorTid = doctorTid;
	}

	public void setDoctorUserName(String doctorUserName) {
		this.doctorUserName = doctorUserName;
	}

	public void setEndChooseServiceTime(long endChooseServiceTime) {
		this.endChooseServiceTime = endChooseServiceTime;
	}

	public void setEndPayTime(long endPayTime) {
		this.endPayTime = endPayTime;
	}

	public void setIllnessNames(String illnessNames) {
		this.illnessNames = illnessNames;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderStep(int orderStep) {
		this.orderStep = orderStep;
	}

	public void setOrderTid(String orderTid) {
		this.orderTid = orderTid;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setPatientAddress(String patientAddress) {
		this.patientAddress = patientAddress;
	}

	public void setPatientAge(int patientAge) {
		this.patientAge = patientAge;
	}

	public void setPatientBucket(String patientBucket) {
		this.patientBucket = patientBucket;
	}

	public void setPatientCardNo(String patientCardNo) {
		this.patientCardNo = patientCardNo;
	}

	/**
	 * Stores the string exactly as given. Nothing here derives it from patientCardNo or checks
	 * that the two agree.
	 */
	public void setPatientCardNoAsterisk(String patientCardNoAsterisk) {
		this.patientCardNoAsterisk = patientCardNoAsterisk;
	}

	public void setPatientDisplayName(String patientDisplayName) {
		this.patientDisplayName = patientDisplayName;
	}

	public void setPatientGender(int patientGender) {
		this.patientGender = patientGender;
	}

	public void setPatientPhone(String patientPhone) {
		this.patientPhone = patientPhone;
	}

	public void setPatientQiniuKey(String patientQiniuKey) {
		this.patientQiniuKey = patientQiniuKey;
	}

	public void setPatientTid(String patientTid) {
		this.patientTid = patientTid;
	}

	public void setPatientUserName(String patientUserName) {
		this.patientUserName = patientUserName;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setPeriodDelFlag(int periodDelFlag) {
		this.periodDelFlag = periodDelFlag;
	}

	public void setPeriodDisable(int periodDisable) {
		this.periodDisable = periodDisable;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public void setPeriodTid(String periodTid) {
		this.periodTid = periodTid;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public void setPriceDelFlag(int priceDelFlag) {
		this.priceDelFlag = priceDelFlag;
	}

	public void setPriceDisable(int priceDisable) {
		this.priceDisable = priceDisable;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public void setPriceTid(String priceTid) {
		this.priceTid = priceTid;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductTid(String productTid) {
		this.productTid = productTid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * setServerBegin and setServerEnd accept any pair of values. Nothing here compares them, so
	 * the order of the two times depends entirely on the caller.
	 */
	public void setServerBegin(long serverBegin) {
		this.serverBegin = serverBegin;
	}

	public void setServerEnd(long serverEnd) {
		this.serverEnd = serverEnd;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public void setType(int type) {
		this.type = type;
	}

}
