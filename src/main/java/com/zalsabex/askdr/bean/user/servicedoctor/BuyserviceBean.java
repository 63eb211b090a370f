/*
 * Serializable record of a doctor's service offered to a patient: the doctor profile and id,
 * illness and price lists, patient name and phone, a service code, a tid and two int flags.
 * Accessors store and return values unchanged, and the two lists start unset.
 */
package com.zalsabex.askdr.bean.user.servicedoctor;

import java.io.Serializable;
import java.util.List;

public class BuyserviceBean implements Serializable{

	/**
	 * Fixed at 1, so serialized forms stay readable after fields are added or removed, as long as
	 * this number is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * disable and inviteType are ints, so an unset value reads as 0 rather than null.
	 */
	private int disable;
	private Doctordatebean doctor;
	/**
	 * Stored apart from doctor; nothing here keeps it equal to the doctor's usersTid, so both must
	 * be set consistently.
	 */
	private String doctorId;
	/**
	 * Neither list is initialized, so getIllnesses and getPrices return null until their setters
	 * are called.
	 */
	private List<illnessesbean> illnesses;
	private int inviteType;
	private String patientName;
	private String patientPhone;
	private List<PricesBean> prices;
	private String serviceCode;
	private String tid;
	/**
	 * Static accessor exposing the serialVersionUID constant; being static, it is not picked up as
	 * a bean property by getter-based mapping.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getDisable() {
		return disable;
	}
	public Doctordatebean getDoctor() {
		return doctor;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public List<illnessesbean> getIllnesses() {
		return illnesses;
	}
	public int getInviteType() {
		return inviteType;
	}
	public String getPatientName() {
		return patientName;
	}
	public String getPatientPhone() {
		return patientPhone;
	}
	public List<PricesBean> getPrices() {
		return prices;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public String getTid() {
		return tid;
	}
	public void setDisable(int disable) {
		this.disable = disable;
	}
	public void setDoctor(Doctordatebean doctor) {
		this.doctor = doctor;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setIllnesses(List<illnessesbean> illnesses) {
		this.illnesses = illnesses;
	}
	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public void setPatientPhone(String patientPhone) {
		this.patientPhone = patientPhone;
	}
	public void setPrices(List<PricesBean> prices) {
		this.prices = prices;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	
}
