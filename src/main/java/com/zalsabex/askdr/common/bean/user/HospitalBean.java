/*
 * Holds one hospital record as strings: names and name variants, province, city and area names
 * with their codes, and level, type and grade values. It is a plain Serializable container whose
 * setters and getters store and return values without checks. Each name and code pair is stored
 * separately and never checked against the other.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class HospitalBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps data that was already serialized readable after compatible
	 * edits such as adding a field. A field added that way reads null in older data, and changing
	 * this value makes all older data unreadable.
	 */
	private static final long serialVersionUID = -6585818449422128767L;
	private String areaCode;
	private String hospitalSimplicity;
	private String provinceCode;
	private String cityCode;
	/**
	 * city and cityCode are set separately. Changing one leaves the other as it was, so callers
	 * must update both together.
	 */
	private String city;
	private String area;
	private String level;
	private String province;
	private String hospitalPhoniics;
	private String tid;
	private String types;
	private String grades;
	private String hospital;
	
	/**
	 * Setters store the argument unchanged, including null.
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setHospitalSimplicity(String hospitalSimplicity) {
		this.hospitalSimplicity = hospitalSimplicity;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setHospitalPhoniics(String hospitalPhoniics) {
		this.hospitalPhoniics = hospitalPhoniics;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public void setGrades(String grades) {
		this.grades = grades;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	
	
	/**
	 * Getters return the stored string, or null if the setter was never called.
	 */
	public String getAreaCode() {
		return areaCode;
	}

	public String getHospitalSimplicity() {
		return hospitalSimplicity;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getLevel() {
		return level;
	}

	public String getProvince() {
		return province;
	}

	public String getHospitalPhoniics() {
		return hospitalPhoniics;
	}

	public String getTid() {
		return tid;
	}

	public String getTypes() {
		return types;
	}

	public String getGrades() {
		return grades;
	}

	public String getHospital() {
		return hospital;
	}



}
