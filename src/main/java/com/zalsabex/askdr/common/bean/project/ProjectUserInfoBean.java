package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * A patient of a project as returned by the project search.
 */
public class ProjectUserInfoBean implements Serializable {

	private String tid;
	private String addressBookId;
	private String illnessName;
	private String patientName;
	private String avatar;
	private String phone;
	/**
	 * Birthday is text and age is a separate number; this class derives neither from the other.
	 */
	private String birthday;
	/**
	 * Primitive ints, so a missing gender or age reads as 0, not null.
	 */
	private int gender;
	private int age;

	public String getTid() {
		return tid;
	}

	public String getAddressBookId() {
		return addressBookId;
	}

	public String getIllnessName() {
		return illnessName;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhone() {
		return phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getGender() {
		return gender;
	}

	public int getAge() {
		return age;
	}
}
