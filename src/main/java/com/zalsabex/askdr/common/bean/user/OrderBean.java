/*
 * Carries one order: who placed it, which doctor and doctor product it buys, its state, type and
 * payment status, prices, payment details, and the times for its invitation, application, payment
 * and service. It is a plain holder with a setter and getter per field and no logic, so every
 * value is read back exactly as a caller set it. OrderHisListBean uses this order's tid as half of
 * its own identity.
 */
package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;

public class OrderBean  implements Serializable {
    /**
     * OrderHisListBean compares and hashes this value, so there an order with a null tid matches
     * any other order whose tid is also null.
     */
    private String tid;
    private String fkPatientTid;
    private String fkDoctorTid;
    private String fkDoctorProductTid;
    /**
     * orderState, orderType and payStatus are primitive ints, so an unset value reads as 0 and
     * cannot be told apart from a real code 0.
     */
    private int orderState;
    private int orderType;
    private int payStatus;
    private double originPrice;
    /**
     * May differ from originPrice, the amount before payment; both default to 0.0 when never set.
     */
    private double price; //实付价格
    private String serviceCode;
    private long num;
    private String refuseContent;
    /**
     * Primitive long, so an order that was never paid reads 0 here rather than null.
     */
    private long payTime;
    private String payChannel;
    private String remark;
    private String thirdTradeNo;
    private String orderNo;
    /**
     * The invitation, application and payment expiration times are Strings, while payTime and the
     * two service times are longs, so comparing across the groups needs a conversion first.
     */
    private String inviteExpirationTime;
    private String applyExpirationTime;
    private long serviceEffectiveTime;
    private long serviceExpirateTime;
    private String payExpirationTime;
    /**
     * May be null; getCommonProject returns the stored reference, so changes to it show through
     * every holder of this order.
     */
    private CommonProjectBean commonProject;        //项目


    public CommonProjectBean getCommonProject() {
        return commonProject;
    }

    public void setCommonProject(CommonProjectBean commonProject) {
        this.commonProject = commonProject;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setPayExpirationTime(String payExpirationTime) {
        this.payExpirationTime = payExpirationTime;
    }

    public void setFkDoctorTid(String fkDoctorTid) {
        this.fkDoctorTid = fkDoctorTid;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceEffectiveTime(long serviceEffectiveTime) {
        this.serviceEffectiveTime = serviceEffectiveTime;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setRefuseContent(String refuseContent) {
        this.refuseContent = refuseContent;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setServiceExpirateTime(long serviceExpirateTime) {
        this.serviceExpirateTime = serviceExpirateTime;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setApplyExpirationTime(String applyExpirationTime) {
        this.applyExpirationTime = applyExpirationTime;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setInviteExpirationTime(String inviteExpirationTime) {
        this.inviteExpirationTime = inviteExpirationTime;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFkPatientTid(String fkPatientTid) {
        this.fkPatientTid = fkPatientTid;
    }

    public void setThirdTradeNo(String thirdTradeNo) {
        this.thirdTradeNo = thirdTradeNo;
    }

    public void setFkDoctorProductTid(String fkDoctorProductTid) {
        this.fkDoctorProductTid = fkDoctorProductTid;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getPayExpirationTime() {
        return payExpirationTime;
    }

    public String getFkDoctorTid() {
        return fkDoctorTid;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getRemark() {
        return remark;
    }

    public long getServiceEffectiveTime() {
        return serviceEffectiveTime;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getRefuseContent() {
        return refuseContent;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public long getServiceExpirateTime() {
        return serviceExpirateTime;
    }

    public long getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getApplyExpirationTime() {
        return applyExpirationTime;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getInviteExpirationTime() {
        return inviteExpirationTime;
    }

    public String getTid() {
        return tid;
    }

    public String getFkPatientTid() {
        return fkPatientTid;
    }

    public String getThirdTradeNo() {
        return thirdTradeNo;
    }

    public String getFkDoctorProductTid() {
        return fkDoctorProductTid;
    }
}
