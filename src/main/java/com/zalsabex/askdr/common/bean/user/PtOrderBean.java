/*
 * Serializable, mutable record of one order: ids of the patient, doctor and product, project
 * details, payment and refund status, prices, counts, several long timestamps, an illness list and
 * a doctor list. Apart from plain getters and setters, its only behaviour is identity: equals and
 * hashCode look only at orderNo. Lists, sets and map keys therefore treat two beans with the same
 * order number as one order, whatever their other fields hold. Nothing is validated or derived, so
 * status codes, prices and times are stored exactly as callers pass them.
 */
package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单Bean对象
 **/
public class PtOrderBean implements Serializable
{


	/**
	 * A fixed serialVersionUID lets serialized orders still load after compatible field changes;
	 * changing the number makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3854314702777774980L;
	private String	 tid;
	private String projectCode;
	private int projectType;
	private String thirdTradeNo;
	private String orderNo;
	private String fkDoctorProductTid;
	private String fkPatientTid;
	private String remark;
	private String payChannel;
	private String fkDoctorTid;
	/**
	 * An int field starts at 0, so a freshly built bean reads payStatus 0, not the 1 noted beside
	 * it, until setPayStatus is called.
	 */
	private int payStatus;  //1未支付
	private int orderState;
	private int orderType;
	/**
	 * Both prices are doubles stored as given; this class applies no rounding or scale and does
	 * not check that price relates to originPrice.
	 */
	private double price;
	private double originPrice;
	private int productType;
	private int productNum;
	private int num;
	private long payTime;
	private int refundStatus;

	private int freeFlag;
	/**
	 * getIllnessList returns this same list object, null until set, so callers that add to it
	 * change the bean.
	 */
	private List<OrderIllnessBean> illnessList;
	/**
	 * The long time fields default to 0 and are independent; nothing here checks that an effective
	 * time comes before an expiration time.
	 */
	private long createTime;
	private long updateTime;
	private long payExpirationTime;
	private long applyExpirationTime;
	private long serviceExpirateTime;
	private long serviceEffectiveTime;
	private String serviceCode;
	public int getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}
	public CommonProjectBean getCommonProject() {
		return commonProject;
	}

	public void setCommonProject(CommonProjectBean commonProject) {
		this.commonProject = commonProject;
	}
	private CommonProjectBean commonProject;
	/**
	 * Declared as ArrayList rather than List, so setDoctorList accepts only an ArrayList; lookups
	 * such as contains or remove on it match UserInfoBean elements by tid through
	 * UserInfoBean.equals.
	 */
	private ArrayList<UserInfoBean> doctorList;

	public ArrayList<UserInfoBean> getDoctorList() {
		return doctorList;
	}

	public void setDoctorList(ArrayList<UserInfoBean> doctorList) {
		this.doctorList = doctorList;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}


	private String productName;


	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public List<OrderIllnessBean> getIllnessList() {
		return illnessList;
	}
	public int getFreeFlag(){
		return this.freeFlag;
	}
	public void setFreeFlag(int freeFlag){
		this.freeFlag=freeFlag;
	}

	public void setIllnessList(List<OrderIllnessBean> illnessList) {
		this.illnessList = illnessList;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	private String doctorAvatar;
	private String doctorDisplayName;
	private String doctorNickname;
	private String refuseContent;

	public void setDoctorAvatar(String doctorAvatar)
	{
		this.doctorAvatar = doctorAvatar;
	}
	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public void setDoctorDisplayName(String doctorDisplayName)
	{
		this.doctorDisplayName = doctorDisplayName;
	}


	public void setDoctorNickname(String doctorNickname)
	{
		this.doctorNickname = doctorNickname;
	}


	public void setPayTime(long payTime)
	{
		this.payTime = payTime;
	}

	public void setRefuseContent(String refuseContent)
	{
		this.refuseContent = refuseContent;
	}
	public void setProductType(int productType)
	{
		this.productType = productType;
	}
	public void setApplyExpirationTime(long applyExpirationTime)
	{
		this.applyExpirationTime = applyExpirationTime;

	}
	public void setProductNum(int productNum)
	{
		this.productNum = productNum;
	}



	public void setFkPatientTid(String fkPatientTid)
	{
		this.fkPatientTid = fkPatientTid;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}

	public void setFkDoctorProductTid(String fkDoctorProductTid)
	{
		this.fkDoctorProductTid = fkDoctorProductTid;
	}

	public void setOrderState(int orderState)
	{
		this.orderState = orderState;
	}

	public void setPayExpirationTime(long payExpirationTime)
	{
		this.payExpirationTime = payExpirationTime;


	}
	public void setFkDoctorTid(String fkDoctorTid)
	{
		this.fkDoctorTid = fkDoctorTid;
	}

	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;

	}
	public void setServiceEffectiveTime(long serviceEffectiveTime)
	{
		this.serviceEffectiveTime = serviceEffectiveTime;


	}
	public void setOriginPrice(double originPrice)
	{
		this.originPrice = originPrice;
	}

	public void setPayChannel(String payChannel)
	{
		this.payChannel = payChannel;

	}
	public void setServiceExpirateTime(long serviceExpirateTime)
	{
		this.serviceExpirateTime = serviceExpirateTime;

	}
	public void setNum(int num)
	{
		this.num = num;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public void setPayStatus(int payStatus)
	{
		this.payStatus = payStatus;
	}

	public void setServiceCode(String serviceCode)
	{
		this.serviceCode = serviceCode;
	}

	public void setThirdTradeNo(String thirdTradeNo){
		this.thirdTradeNo=thirdTradeNo;

	}
	public long getCreateTime()
	{
		return createTime;
	}

	public String getDoctorAvatar()
	{
		return doctorAvatar;
	}
	public String getRemark()
	{
		return remark;
	}

	public String getDoctorDisplayName()
	{
		return doctorDisplayName;
	}

	public String getDoctorNickname()
	{
		return doctorNickname;
	}

	public long getPayTime()
	{
		return payTime;
	}

	public String getRefuseContent()
	{
		return refuseContent;
	}
	public int getProductType()
	{
		return productType;
	}
	public long getApplyExpirationTime()
	{
		return applyExpirationTime;
	}
	public int getProductNum()
	{
		return productNum;
	}

	public String getFkPatientTid()
	{
		return fkPatientTid;
	}

	public String getTid()
	{
		return tid;
	}

	public String getFkDoctorProductTid()
	{
		return fkDoctorProductTid;
	}

	public int getOrderState()
	{
		return orderState;
	}

	public long getPayExpirationTime()
	{
		return payExpirationTime;
	}
	public String getFkDoctorTid()
	{
		return fkDoctorTid;
	}
	public int getOrderType()
	{
		return orderType;
	}
	public long getUpdateTime()
	{
		return updateTime;
	}
	public long getServiceEffectiveTime()
	{
		return serviceEffectiveTime;
	}
	public double getOriginPrice()
	{
		return originPrice;
	}
	public String getPayChannel()
	{
		return payChannel;
	}
	public long getServiceExpirateTime()
	{
		return serviceExpirateTime;
	}
	public int getNum()
	{
		return num;
	}
	public String getOrderNo()
	{
		return orderNo;
	}
	public double getPrice()
	{
		return price;
	}
	public int getPayStatus()
	{
		return payStatus;
	}
	public String getServiceCode()
	{
		return serviceCode;
	}

	public String getThirdTradeNo(){
		return this.thirdTradeNo;
	}

	/**
	 * Two distinct orders are equal exactly when their order numbers are set and match; every other field is ignored.
	 */
	@Override
	public boolean equals(Object o){
		// The identity check comes first, so a bean always equals itself even when its orderNo is
		// null, which the null test below would otherwise reject.
		if (o == this) {
			return true;
		}
		// Anything that is not a PtOrderBean is never equal to this order.
		if (!(o instanceof PtOrderBean)) {
			return false;
		}
		PtOrderBean tempBean = (PtOrderBean) o;
		// An order whose order number is unset equals no other order.
		if (tempBean.getOrderNo() == null) {
			return false;
		}
		// The argument's orderNo is known to be non-null here, so calling equals on it cannot
		// throw; if this bean's own orderNo is null the result is simply false.
		boolean ret1=tempBean.getOrderNo().equals(getOrderNo());

		return ret1;
	}

	/**
	 * Matches equals: equal order numbers give equal hashes, and a null orderNo hashes to 0.
	 * Example: two beans with orderNo "A1" but prices 10.0 and 12.5 are equal and share a hash, so
	 * a HashSet keeps only the first one added.
	 */
	@Override
	public int hashCode(){
		return orderNo == null ? 0 : orderNo.hashCode();
	}


}
