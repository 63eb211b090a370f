package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;

/**
 * Search of hospitals by name within a province, city and area, one page at a time.
 */
public class SearchBeanTo implements Serializable {

	private String hospital;
	private String province;
	private String city;
	private String area;
	/**
	 * Integer, so unset paging stays null rather than 0. The filters province, city and area are
	 * likewise null unless set.
	 */
	private Integer pageNo;
	private Integer pageSize;

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
