/*
 * Serializable view of one patient: identity, contact, age and gender, illnesses, message
 * counters, service period and portrait keys. All members are plain field access except
 * getDoctorQiniuDesdKey. That getter returns a composed path instead of the stored key, so reading
 * the value back does not give what the setter received.
 */
package com.zalsabex.askdr.bean.user;

import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.bean.workspace.IllnessBean;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class PatientBean implements Serializable {

	private String address;
	/**
	 * Primitive age and counters default to 0 when never set, so 0 cannot be told apart from a
	 * missing value.
	 */
	private int age;
	private int chatMessageCount;
	private String displayName;
	private int doctorCount;
	private String doctorQiniuDesdKey;
	private int gender;
	/**
	 * Created empty; getIllness returns this live list and setIllness replaces it, possibly with
	 * null.
	 */
	private ArrayList<IllnessBean> illness = new ArrayList<IllnessBean>();
	private boolean isSupport;
	private String lastMessage;
	private String messTime;
	private int msgCount;
	private String patientQiniuDesdKey;
	private String phone;
	private String serverBegin;
	private String serverEnd;
	/**
	 * Stored and returned as given; getDoctorQiniuDesdKey appends AppConstants.SUFFIX, not this
	 * field.
	 */
	private String suffix;
	private String supportHeadurl;
	private String userName;
	private String usersTid;

	public String getAddress() {
		return address;
	}

	public int getAge() {
		return age;
	}

	public int getChatMessageCount() {
		return chatMessageCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getDoctorCount() {
		return doctorCount;
	}

	/**
	 * Builds folder + key + suffix, with the folder from AppConstants.resolve("askdrportrait") and
	 * the suffix from AppConstants.SUFFIX; a stored key "k" yields the folder, then "k", then the
	 * suffix. If the key was never set, string concatenation puts the text "null" in the middle.
	 */
	public String getDoctorQiniuDesdKey() {
		String folder = AppConstants.resolve("askdrportrait");
		return folder + doctorQiniuDesdKey + AppConstants.SUFFIX;
	}

	public int getGender() {
		return gender;
	}

	public ArrayList<IllnessBean> getIllness() {
		return illness;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public String getMessTime() {
		return messTime;
	}

	public int getMsgCount() {
		return msgCount;
	}

	/**
	 * Returned raw, unlike the doctor key, with no folder or suffix added.
	 */
	public String getPatientQiniuDesdKey() {
		return patientQiniuDesdKey;
	}

	public String getPhone() {
		return phone;
	}

	public String getServerBegin() {
		return serverBegin;
	}

	public String getServerEnd() {
		return serverEnd;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getSupportHeadurl() {
		return supportHeadurl;
	}

	public String getUserName() {
		return userName;
	}

	public String getUsersTid() {
		return usersTid;
	}

	/**
	 * The accessor pair isSupport/setSupport exposes this flag as the bean property support.
	 */
	public boolean isSupport() {
		return isSupport;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setChatMessageCount(int chatMessageCount) {
		this.chatMessageCount = chatMessageCount;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDoctorCount(int doctorCount) {
		this.doctorCount = doctorCount;
	}

	public void setDoctorQiniuDesdKey(String doctorQiniuDesdKey) {
		this.doctorQiniuDesdKey = doctorQiniuDesdKey;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIllness(ArrayList<IllnessBean> illness) {
		this.illness = illness;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setMessTime(String messTime) {
		this.messTime = messTime;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public void setPatientQiniuDesdKey(String patientQiniuDesdKey) {
		this.patientQiniuDesdKey = patientQiniuDesdKey;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setServerBegin(String serverBegin) {
		this.serverBegin = serverBegin;
	}

	public void setServerEnd(String serverEnd) {
		this.serverEnd = serverEnd;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	public void setSupportHeadurl(String supportHeadurl) {
		this.supportHeadurl = supportHeadurl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUsersTid(String usersTid) {
		this.usersTid = usersTid;
	}
}
