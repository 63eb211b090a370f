/*
 * Describes one income line for a service product: the product and project it belongs to, its
 * price in fen, how many units, its type and the time window in which the service is valid. All
 * members are plain field accessors, and the class does not implement Serializable, so Java
 * serialization cannot write it as it stands.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

public class IncomeDataBean {

	private String tid;
	/**
	 * 服务Id
	 */
	private String fkDoctorProductTid;
	/**
	 * 分成项金额，单位分
	 */
	private int price;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 服务个数
	 */
	private int productNum;
	/**
	 * 产品类型 1：大项产品 2：产品子项 3：部门组
	 */
	private int productType;
	/**
	 * 所属项目
	 */
	private CommonProjectBean commonProject;
	/**
	 * 服务项目id
	 */
	private int projectCode;
	/**
	 * 产品所属服务类型
	 */
	private int projectType;
	/**
	 * 服务产出时间 UTC时间毫秒
	 */
	private long serviceEffectiveTime;
	/**
	 * 服务过期时间 UTC时间毫秒
	 */
	private long serviceExpirateTime;


	public CommonProjectBean getCommonProject() {
		return commonProject;
	}

	public void setCommonProject(CommonProjectBean commonProject) {
		this.commonProject = commonProject;
	}

	public void setFkDoctorProductTid(String fkDoctorProductTid) {
		this.fkDoctorProductTid = fkDoctorProductTid;
	}

	/**
	 * Price is kept in fen as an int, so 1999 stands for 19.99, and the largest value,
	 * 2,147,483,647, is about 21.47 million in whole units.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	/**
	 * productType accepts any int without a check; the default 0 matches none of the three listed
	 * types.
	 */
	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setProjectCode(int projectCode) {
		this.projectCode = projectCode;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	/**
	 * Both service times are UTC milliseconds held in a long, because an int counting milliseconds
	 * would overflow about 24.8 days past the epoch.
	 */
	public void setServiceEffectiveTime(long serviceEffectiveTime) {
		this.serviceEffectiveTime = serviceEffectiveTime;
	}

	public void setServiceExpirateTime(long serviceExpirateTime) {
		this.serviceExpirateTime = serviceExpirateTime;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFkDoctorProductTid() {
		return fkDoctorProductTid;
	}

	public int getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductNum() {
		return productNum;
	}

	public int getProductType() {
		return productType;
	}

	public int getProjectCode() {
		return projectCode;
	}

	public int getProjectType() {
		return projectType;
	}

	public long getServiceEffectiveTime() {
		return serviceEffectiveTime;
	}

	public long getServiceExpirateTime() {
		return serviceExpirateTime;
	}

	public String getTid() {
		return tid;
	}


}
