package com.zalsabex.askdr.bean.user.more;

import java.io.Serializable;

/**
 * Request body for editing a user, sent as one object for two kinds of change. type selects which
 * fields are read: 1 for profile data, 2 for a password change.
 */
public class ModifyUserInTo implements Serializable {

//	cardNo # 是 属性:null 使用说明:身份证号
//	token # 是 属性:null 使用说明:用户登录后返回的token字符串
//	displayName # 是 属性:null 使用说明:姓名
//	gender # 是 属性:null 使用说明:性别
//	age # 是 属性:null 使用说明:年龄
//	address # 是 属性:null 使用说明:住址
	
//	userName # 是 属性:null 使用说明:登录用户账号或者昵称
//	userPwdOld # 是 属性:null 使用说明:用户账号的旧密码
//	userPwdNew # 是 属性:null 使用说明:用户账号的新密码
//	userPwdConfirm # 是 属性:null 使用说明:用户账号的新密码确认
	
//	type # 是 属性:null(1为用户信息修改 2为密码信息修改) 使用说明:用户信息修改的类型
//	nickname # 是 属性:null(当type为2时不用传) 使用说明:昵称(包含姓名)
//	gender # 是 属性:null(当type为2时不用传) 使用说明:性别ID(6：男 7：女)
//	birthday # 是 属性:null(当type为2时不用传) 使用说明:出生日期
//	displayName # 是 属性:null(当type为2时不用传) 使用说明:真实姓名
//	cardNo # 是 属性:null(当type为2时不用传) 使用说明:身份证号
//	address # 是 属性:null(当type为2时不用传) 使用说明:地址
//	userName # 是 属性:null(当type为2时不用传) 使用说明:登录用户账号或者昵称
//	userPwdOld # 是 属性:null(当type为2时必传) 使用说明:旧密码
//	userPwdNew # 是 属性:null(当type为2时必传) 使用说明:新密码
//	userPwdConfirm # 是 属性:null(当type为2时必传) 使用说明:确认密码
//	age # 是 属性:null(当type为2时不用传) 使用说明:年龄
//	doctorDept # 是 属性:null 使用说明:科室
//	doctorUnit # 是 属性:null 使用说明:医院
//	doctorAdept # 是 属性:null 使用说明:擅长
//	doctorTitle # 是 属性:null 使用说明:头衔
	
//	portrait # 是 属性:null 使用说明:头像链接
//	bucket # 是 属性:null 使用说明:空间名字
//	doctorQiniuDesdkey # 是 属性:null 使用说明:七牛空间DesdKey
//	pushState # 是 属性:null 使用说明:消息推送 1:接收 2：不接收
	
	private String token;
	/**
	 * Every field is a String or a boxed Integer, so any of them can be left null when it does not
	 * apply to the chosen type.
	 */
	private String displayName;
	/**
	 * A String here, though the notes above describe it as a gender ID. Send the ID as text, such
	 * as "6", not as a number.
	 */
	private String gender;
	/**
	 * Kept as text, so no range check happens in this class.
	 */
	private String age;
	private String address;
	private String userName;
	/**
	 * The three password fields are read only when type is 2. Matching userPwdNew against
	 * userPwdConfirm is not done here.
	 */
	private String userPwdOld;
	private String userPwdNew;
	private String userPwdConfirm;
	/**
	 * Boxed so that "not set" (null) can be told apart from a real value. Unboxing a null into an
	 * int throws NullPointerException.
	 */
	private Integer type;
	private String nickname;
	private String birthday;
	private String cardNo;
	private String doctorDept;
	private String doctorUnit;
	private String doctorAdept;
	private String doctorTitle;
	/**
	 * The profile image is described by three fields together: portrait, bucket and
	 * doctorQiniuDesdkey. Change them together.
	 */
	private String portrait;
	private String bucket;
	private String doctorQiniuDesdkey;
	/**
	 * Boxed, so null means the push setting is left untouched. 1 means receive and 2 means do not
	 * receive.
	 */
	private Integer pushState;
	
	
	
	public String getAddress() {
		return address;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBucket() {
		return bucket;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDoctorAdept() {
		return doctorAdept;
	}

	public String getDoctorDept() {
		return doctorDept;
	}

	public String getDoctorQiniuDesdkey() {
		return doctorQiniuDesdkey;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public String getDoctorUnit() {
		return doctorUnit;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public Integer getPushState() {
		return pushState;
	}

	public String getToken() {
		return token;
	}

	public Integer getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwdConfirm() {
		return userPwdConfirm;
	}

	public String getUserPwdNew() {
		return userPwdNew;
	}

	public String getUserPwdOld() {
		return userPwdOld;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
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

	public void setDoctorQiniuDesdkey(String doctorQiniuDesdkey) {
		this.doctorQiniuDesdkey = doctorQiniuDesdkey;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public void setDoctorUnit(String doctorUnit) {
		this.doctorUnit = doctorUnit;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setPushState(Integer pushState) {
		this.pushState = pushState;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwdConfirm(String userPwdConfirm) {
		this.userPwdConfirm = userPwdConfirm;
	}

	public void setUserPwdNew(String userPwdNew) {
		this.userPwdNew = userPwdNew;
	}

	public void setUserPwdOld(String userPwdOld) {
		this.userPwdOld = userPwdOld;
	}

	

}
