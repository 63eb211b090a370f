/*
 * Holds one patient's detailed record as a serializable bean. It carries the patient's profile,
 * the contact entry, a tag, order and service-package figures with their start and end times, a
 * disease list, an order list and a doctor history. Every field has a plain getter and setter with
 * no checks and no derived values, so what a caller sets is exactly what later reads return. List
 * setters keep the caller's list object itself, so later changes to that list, or to a list taken
 * from a getter, show up in the bean.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 患者详情实体
 *
 */
public class PatientDetailedInfoBean implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes instances serialized before
     * the change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8470082436291854425L;

    private String patientTid;
    /**
     * Primitive, so an age that was never set reads as 0 rather than null; no range is enforced.
     */
    private int age;

	/**
     * 患者头像
     */
    private String avatar;

    /**
     * 购买的次数
     */
    private int buyCount;
    
    /**
     * 患者城市
     */
    private String city;

    /**
     * 医生id
     */
    private String fkDoctorTid;

    /**
     * 常用联系人id
     */
    private String addressBookTid;

    /**
     * 常用联系人头像
     */
    private String icon;


    private String doctorDisplayName;

    private String orderNo;

    /**
     * Boxed, unlike buyCount: it stays null until set, and unboxing the result of getOrderCount
     * into an int while unset throws NullPointerException.
     */
    private Integer orderCount;


	/**
	 * Plain int code; the bean accepts any value and defaults to 0.
	 */
	private int gender;

    /**
     * 显示注释名字
     */
    private String contactRemark;

    /**
     * tagTid and tagName are set separately; nothing here keeps them in step.
     */
    private String tagTid;
    private String tagName;

    private String displayName;

    private String fkOrderTid;

    private String phone;
    /**
     * 签约服务包名
     */
    private String projectName;

    /**
     * 服务包价格
     */
    private int price;

    /**
     * 服务包购买数量
     */
    private int productNum;

    /**
     * 服务包类型
     */
    private int productType;

    /**
     * 服务生效时间
     */
    private long serviceEffectiveTime;

    /**
     * 服务过期时间
     */
    private long serviceExpirateTime;

    /**
     * 总金额
     */
    private int totalMoney;
    /**
     * 服务包类型
     */
    private int projectType;

    /**
     * fk_common_project_tid 单子关联的 服务包id
     */
    private String fkCommonProjectTid;
    /**
     * 患者档案疾病信息
     */
    private ArrayList<PatientIllBean> patientIllDto;
    
    /**
     * Stored as an opaque string; no format is checked here.
     */
    private String informedConsent;

    /**
     * A list of orders, held independently of orderNo and fkOrderTid; setting one does not change
     * the others.
     */
    private ArrayList<OrderBean> orderList;
    
    public String getPatientTid() {
        return patientTid;
    }

    public void setPatientTid(String patientTid) {
        this.patientTid = patientTid;
    }

    public ArrayList<OrderBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<OrderBean> orderList) {
        this.orderList = orderList;
    }

    /**
     * projectType and productType are separate fields; setting one leaves the other as it was.
     */
    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getFkDoctorTid() {
        return fkDoctorTid;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
        this.fkDoctorTid = fkDoctorTid;
    }

    public String getAddressBookTid() {
        return addressBookTid;
    }

    public void setAddressBookTid(String addressBookTid) {
        this.addressBookTid = addressBookTid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    public String getDoctorDisplayName() {
        return doctorDisplayName;
    }

    public void setDoctorDisplayName(String doctorDisplayName) {
        this.doctorDisplayName = doctorDisplayName;
    }


    public Integer getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * 医生码历史记录
     */
    private  ArrayList<UserInfoBean> doctorList;

    /**
     * Returns the very list object held by the bean, or null if setDoctorList was never called.
     */
    public ArrayList<UserInfoBean> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(ArrayList<UserInfoBean> doctorList) {
        this.doctorList = doctorList;
    }

    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }


	public String getInformedConsent() {
		return informedConsent;
	}

	public void setInformedConsent(String informedConsent) {
		this.informedConsent = informedConsent;
	}
    
    public void setAge(int age) {
        this.age = age;

    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactRemark(String contactRemark) {
        this.contactRemark = contactRemark;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFkOrderTid(String fkOrderTid) {
        this.fkOrderTid = fkOrderTid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * No check that the effective time comes before the expiry time; both default to 0 when never
     * set.
     */
    public void setServiceEffectiveTime(long serviceEffectiveTime) {
        this.serviceEffectiveTime = serviceEffectiveTime;
    }

    public void setServiceExpirateTime(long serviceExpirateTime) {
        this.serviceExpirateTime = serviceExpirateTime;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagTid(String tagTid) {
        this.tagTid = tagTid;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Keeps the passed list itself; null is accepted and is what getPatientIllDto then returns.
     */
    public void setPatientIllDto(ArrayList<PatientIllBean> patientIllDto) {
        this.patientIllDto = patientIllDto;
    }


    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public String getCity() {
        return city;
    }

    public String getContactRemark() {
        return contactRemark;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFkOrderTid() {
        return fkOrderTid;
    }

    public int getGender() {
        return gender;
    }


    public String getPhone() {
        return phone;
    }

    public int getPrice() {
        return price;
    }

    public int getProductNum() {
        return productNum;
    }

    public int getProductType() {
        return productType;
    }

    public long getServiceEffectiveTime() {
        return serviceEffectiveTime;
    }

    public long getServiceExpirateTime() {
        return serviceExpirateTime;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagTid() {
        return tagTid;
    }

    /**
     * Returned as stored; it is not computed from price and productNum, so it stays unchanged when
     * those change.
     */
    public int getTotalMoney() {
        return totalMoney;
    }

    public ArrayList<PatientIllBean> getPatientIllDto() {
        return patientIllDto;
    }

   


}
