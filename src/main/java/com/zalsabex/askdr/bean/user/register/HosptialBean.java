/*
 * Serializable record describing one hospital: its location split into province, city and area,
 * its name, pinyin and subtitle, its number, level and two further classification strings. Every
 * field is a String with a plain getter and setter and no checks, so unset fields remain null.
 */
package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the fields; changing the field list
 * changes that id and older serialized data will no longer load.
 */
@SuppressWarnings("serial")
public class HosptialBean implements Serializable {
	private String area;               //区
	private String city;               //市
	private String grades;          
	private String hospital;           //医院名称
	/**
	 * Held separately from hospital and not computed from it, so when a hospital name changes this
	 * field must be set too or the two will disagree.
	 */
	private String hospitalPhoniics;   //医院名称拼音
	private String hospitalSimplicity; // 医院副标题
	private String hospitalTid;        // 医院编号
	private String level;              //级别
	private String province;           //省
	private String types;
	public String getArea() {
		return area;
	}
	public String getCity() {
		return city;
	}
	public String getGrades() {
		return grades;
	}
	public String getHospital() {
		return hospital;
	}
	public String getHospitalPhoniics() {
		return hospitalPhoniics;
	}
	public String getHospitalSimplicity() {
		return hospitalSimplicity;
	}
	public String getHospitalTid() {
		return hospitalTid;
	}
	public String getLevel() {
		return level;
	}
	public String getProvince() {
		return province;
	}
	public String getTypes() {
		return types;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setGrades(String grades) {
		this.grades = grades;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public void setHospitalPhoniics(String hospitalPhoniics) {
		this.hospitalPhoniics = hospitalPhoniics;
	}
	public void setHospitalSimplicity(String hospitalSimplicity) {
		this.hospitalSimplicity = hospitalSimplicity;
	}
	public void setHospitalTid(String hospitalTid) {
		this.hospitalTid = hospitalTid;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	
	

}
