/*
 * Serializable order record for a consultation between a patient and one or more doctors, holding
 * prices, counts, status codes, timestamps and linked tids. It also holds nested objects for the
 * project, the doctor, a doctor list, the illnesses and the doctor product. It has no logic: each
 * accessor reads or writes one field, so any rule tying statuses or times together is kept by
 * whoever fills it. Primitive fields default to 0 when unset, which for some status fields is a
 * meaningful code; for example, refund status 0 means not refunded.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**接受邀请*/
public class ContactDoctorBean implements Serializable{
    
    /**
     * Kept separately from originPrice; nothing here derives one from the other or checks the
     * pair.
     */
    private int price;/**订单金额 */
    private int num;/**服务数量 */
    /**
     * Stored independently of price; nothing here keeps a free flag consistent with a price of 0.
     */
    private int freeFlag;/**是否免费 */
    /**
     * Effective and expiry times are set independently, with no check that effectiveness comes
     * before expiry.
     */
    private long serviceEffectiveTime;/**服务生效时间 */
    private long serviceExpirateTime;/**服务过期时间 */
    /**
     * Default 0 is neither of the two listed project codes, so an unset value matches no project
     * kind.
     */
    private int projectType;/**IM内外项目分类,1:内;2外 */
    private String serviceCode;/**问医生--服务标识 医生tid+患者tid */
    /**
     * As with projectType, the default 0 matches neither listed order kind.
     */
    private int orderType;/**1: IM内订单 ; 2 外呼问诊*/
    /**
     * Default 0 is the "not refunded" code, so an unset bean reads as not refunded.
     */
    private int refundStatus;/**退款状态 0:未退款;1:退款中;2退款失败;3退款成功;';*/
    private long payTime;/**支付时间 */
    private String payChannel;/**支付渠道 */
    private String refuseContent;/**医生拒绝内容 */
    private String remark;/**订单备注 */
    private String fkPatientTid;/**患者tid */
    private String thirdTradeNo;/**第三方交易号 */
    private int originPrice;/**订单原价 */
    private String fkDoctorProductTid;/**订单的医生产品对应的tid */
    private long applyExpirationTime;//申请过期时间
    private String tid;
    private long payExpirationTime;/**到期时间 */
    private long applyTime;/**申请时间 */
    /**
     * Default 0 is the "awaiting invitation" state in the listed codes, so an unset order reads as
     * that state.
     */
    private int orderState;/**订单状态订单状态[prolongState] 0:待邀请3:待支付、1:待接诊、2:待结束、10:待评价、11:待追评、12:待投诉、13:仲裁中4:退款中9--支付失败5.退款失败 6.退款成功 7.已取消8.已完成 ';* 同时该字段也是客户端订单状态; */
    private String fkDoctorTid;/* 关联医生*/
    private String orderNo;/*订单号*/
    private long inviteExpirationTime;/*邀请过期时间 */
    private long inviteTime;/*邀请时间 */
    private String fkCommonProjectTid;
    /**
     * No codes are listed for this field, and nothing here ties it to orderState or refundStatus.
     */
    private int payStatus;
    private long createTime;
    private long updateTime;
    /**
     * Nested objects and lists are null until set; callers must check before dereferencing.
     */
    private CommonProjectBean commonProject;
    private UserInfoBean doctor;
    private ArrayList<UserInfoBean> doctorList;
    private ArrayList<OrderIllnessBean> illnessList;
    private ProductBean doctorProduct;

    public CommonProjectBean getCommonProject() {
        return commonProject;
    }

    public void setCommonProject(CommonProjectBean commonProject) {
        this.commonProject = commonProject;
    }

    public UserInfoBean getDoctor() {
        return doctor;
    }

    public void setDoctor(UserInfoBean doctor) {
        this.doctor = doctor;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller adding to it changes this
     * bean's list.
     */
    public ArrayList<UserInfoBean> getDoctorList() {
        return doctorList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this bean.
     */
    public void setDoctorList(ArrayList<UserInfoBean> doctorList) {
        this.doctorList = doctorList;
    }

    /**
     * Returns the stored list itself, so edits by a caller change this bean's illness list.
     */
    public ArrayList<OrderIllnessBean> getIllnessList() {
        return illnessList;
    }

    public void setIllnessList(ArrayList<OrderIllnessBean> illnessList) {
        this.illnessList = illnessList;
    }

    public ProductBean getDoctorProduct() {
        return doctorProduct;
    }

    public void setDoctorProduct(ProductBean doctorProduct) {
        this.doctorProduct = doctorProduct;
    }

    public void setOrderType(int orderType){
       this.orderType = orderType;
    }

    public void setPayTime(long payTime){
       this.payTime = payTime;
    }

    public void setServiceCode(String serviceCode){
       this.serviceCode = serviceCode;
    }

    public void setFkDoctorTid(String fkDoctorTid){
       this.fkDoctorTid = fkDoctorTid;
    }

    public void setNum(int num){
       this.num = num;
    }

    public void setApplyExpirationTime(long applyExpirationTime){
       this.applyExpirationTime = applyExpirationTime;
    }

    public void setProjectType(int projectType){
       this.projectType = projectType;
    }

    public void setRefundStatus(int refundStatus){
       this.refundStatus = refundStatus;
    }

    public void setRemark(String remark){
       this.remark = remark;
    }

    public void setOriginPrice(int originPrice){
       this.originPrice = originPrice;
    }

    public void setTid(String tid){
       this.tid = tid;
    }

    public void setOrderState(int orderState){
       this.orderState = orderState;
    }

    public void setServiceEffectiveTime(long serviceEffectiveTime){
       this.serviceEffectiveTime = serviceEffectiveTime;
    }

    public void setThirdTradeNo(String thirdTradeNo){
       this.thirdTradeNo = thirdTradeNo;
    }

    public void setFkDoctorProductTid(String fkDoctorProductTid){
       this.fkDoctorProductTid = fkDoctorProductTid;
    }

    public void setPrice(int price){
       this.price = price;
    }

    public void setPayExpirationTime(long payExpirationTime){
       this.payExpirationTime = payExpirationTime;
    }

    public void setApplyTime(long applyTime){
       this.applyTime = applyTime;
    }

    public void setInviteExpirationTime(long inviteExpirationTime){
       this.inviteExpirationTime = inviteExpirationTime;
    }

    public void setInviteTime(long inviteTime){
       this.inviteTime = inviteTime;
    }

    public void setOrderNo(String orderNo){
       this.orderNo = orderNo;
    }

    public void setRefuseContent(String refuseContent){
       this.refuseContent = refuseContent;
    }

    public void setUpdateTime(long updateTime){
       this.updateTime = updateTime;
    }

    public void setServiceExpirateTime(long serviceExpirateTime){
       this.serviceExpirateTime = serviceExpirateTime;
    }

    public void setFreeFlag(int freeFlag){
       this.freeFlag = freeFlag;
    }

    public void setCreateTime(long createTime){
       this.createTime = createTime;
    }

    public void setPayChannel(String payChannel){
       this.payChannel = payChannel;
    }

    public void setFkPatientTid(String fkPatientTid){
       this.fkPatientTid = fkPatientTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid){
       this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public void setPayStatus(int payStatus){
       this.payStatus = payStatus;
    }

    public int getOrderType(){
       return this.orderType;
    }

    public long getPayTime(){
       return this.payTime;
    }

    public String getServiceCode(){
       return this.serviceCode;
    }

    public String getFkDoctorTid(){
       return this.fkDoctorTid;
    }

    public int getNum(){
       return this.num;
    }

    public long getApplyExpirationTime(){
       return this.applyExpirationTime;
    }

    public int getProjectType(){
       return this.projectType;
    }

    public int getRefundStatus(){
       return this.refundStatus;
    }

    public String getRemark(){
       return this.remark;
    }

    public int getOriginPrice(){
       return this.originPrice;
    }

    public String getTid(){
       return this.tid;
    }

    public int getOrderState(){
       return this.orderState;
    }

    public long getServiceEffectiveTime(){
       return this.serviceEffectiveTime;
    }

    public String getThirdTradeNo(){
       return this.thirdTradeNo;
    }

    public String getFkDoctorProductTid(){
       return this.fkDoctorProductTid;
    }

    public int getPrice(){
       return this.price;
    }

    public long getPayExpirationTime(){
       return this.payExpirationTime;
    }

    public long getApplyTime(){
       return this.applyTime;
    }

    public long getInviteExpirationTime(){
       return this.inviteExpirationTime;
    }

    public long getInviteTime(){
       return this.inviteTime;
    }

    public String getOrderNo(){
       return this.orderNo;
    }

    public String getRefuseContent(){
       return this.refuseContent;
    }

    public long getUpdateTime(){
       return this.updateTime;
    }

    public long getServiceExpirateTime(){
       return this.serviceExpirateTime;
    }

    public int getFreeFlag(){
       return this.freeFlag;
    }

    public long getCreateTime(){
       return this.createTime;
    }

    public String getPayChannel(){
       return this.payChannel;
    }

    public String getFkPatientTid(){
       return this.fkPatientTid;
    }

    public String getFkCommonProjectTid(){
       return this.fkCommonProjectTid;
    }

    public int getPayStatus(){
       return this.payStatus;
    }
   
	/**
	 * Fixed so that instances serialized earlier stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1976929547308493791L;

	
	
}
