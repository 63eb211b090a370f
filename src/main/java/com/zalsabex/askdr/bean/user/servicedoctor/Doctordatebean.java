/*
 * Serializable doctor profile holding name, department, title, unit, description, skills, a suffix
 * and the user tid. One getter differs from the rest: the portrait key is stored raw but read back
 * as a full image location built from a configured prefix, the stored key and a fixed suffix from
 * AppConstants.
 */
package com.zalsabex.askdr.bean.user.servicedoctor;

import com.zalsabex.askdr.constant.AppConstants;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Doctordatebean implements Serializable {

	private String displayName;
	private String doctorAdept;
	private String doctorDept;
	private String doctorDescription;
	private String doctorQiniuDesdKey;
	private String doctorTitle;
	private String doctorUnit;
	/**
	 * A plain stored value; getDoctorQiniuDesdKey does not use it and appends
	 * AppConstants.IMAGE_SUFFIX instead.
	 */
	private String suffix;
	private String usersTid;
	public String getDisplayName() {
		return displayName;
	}
	public String getDoctorAdept() {
		return doctorAdept;
	}
	public String getDoctorDept() {
		return doctorDept;
	}
	public String getDoctorDescription() {
		return doctorDescription;
	}
	/**
	 * Concatenates AppConstants.getConfig("askdrportrait"), the stored key and
	 * AppConstants.IMAGE_SUFFIX, so for key abc the result is the prefix, then abc, then the
	 * suffix, never the raw key. If the key is null, string concatenation inserts the text null
	 * rather than returning null. A serializer that reads through getters emits this composed
	 * value, and feeding it back through the setter would prefix it a second time on the next
	 * read.
	 */
	public String getDoctorQiniuDesdKey() {
		return AppConstants.getConfig("askdrportrait")+doctorQiniuDesdKey+AppConstants.IMAGE_SUFFIX;
	}
	public String getDoctorTitle() {
		return doctorTitle;
	}
	public String getDoctorUnit() {
		return doctorUnit;
	}
	public String getSuffix() {
		return suffix;
	}
	public String getUsersTid() {
		return usersTid;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDoctorAdept(String doctorAdept) {
		this.doctorAdept = doctorAdept;
	}
	public void setDoctorDept(String doctorDept) {
		this.doctorDept = doctorDept;
	}
	public void setDoctorDescription(String doctorDescription) {
		this.doctorDescription = doctorDescription;
	}
	public void setDoctorQiniuDesdKey(String doctorQiniuDesdKey) {
		this.doctorQiniuDesdKey = doctorQiniuDesdKey;
	}
	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}
	public void setDoctorUnit(String doctorUnit) {
		this.doctorUnit = doctorUnit;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public void setUsersTid(String usersTid) {
		this.usersTid = usersTid;
	}
	
}
