/*
 * Serializable request data for inviting a patient: doctorId, inviteType, orderId, serviceTid,
 * patientName, patientPhone, token, priceIds and serviceIllIds. Which ids must be filled depends
 * on inviteType, yet the setters accept any combination without checking. That leaves the rule to
 * the code that builds or reads the request.
 */
package com.zalsabex.askdr.bean.user.login;

import java.io.Serializable;

public class InvitePatientTo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances loadable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String doctorId;
	/**
	 * Primitive int, so an unset value reads 0, which the inline note maps to one of the two
	 * invite types.
	 */
	private int inviteType;//0定制 1 服务包
	private String orderId;
	private String serviceTid;
	private String patientName;
	private String patientPhone;
	private String token;
	/**
	 * One String that may carry several ids. This class stores it whole and never splits it.
	 */
	private String priceIds;
	/**
	 * Also a single unparsed String, stored exactly as given.
	 */
	private String serviceIllIds;
	// Param：
	// orderId：当inviteType=1 时，传值(医生端需要传值)
	// doctorId：当inviteType=0,1 时，(医生端需要传值)传值
	// priceIds：当inviteType=0 时(手机端需要传值)，传值（多选则以逗号隔开）
	
	public String getDoctorId() {
		return doctorId;
	}
	public int getInviteType() {
		return inviteType;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPatientName() {
		return patientName;
	}
	public String getPatientPhone() {
		return patientPhone;
	}
	public String getPriceIds() {
		return priceIds;
	}
	public String getServiceIllIds() {
		return serviceIllIds;
	}
	public String getServiceTid() {
		return serviceTid;
	}
	public String getToken() {
		return token;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public void setPatientPhone(String patientPhone) {
		this.patientPhone = patientPhone;
	}
	public void setPriceIds(String priceIds) {
		this.priceIds = priceIds;
	}
	public void setServiceIllIds(String serviceIllIds) {
		this.serviceIllIds = serviceIllIds;
	}
	public void setServiceTid(String serviceTid) {
		this.serviceTid = serviceTid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
}
