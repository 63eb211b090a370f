/*
 * Serializable record of a user account: credentials and tokens, personal details, doctor profile
 * and service hours, push settings, roles and a parent user, plus a msg text and success flag.
 * Every member is plain field access except getDisplayName, which hides the value "-1", and
 * setIsSuccess, whose name does not match its getter. Boxed fields such as age, push, registerType
 * and userType read null when unset, while the int fields read 0.
 */
package com.zalsabex.askdr.bean.user;

import com.zalsabex.askdr.utils.Utils;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class UserBean implements Serializable {

	private String address; // 地址
	private Integer age;
	private String androidPushToken; // android 推送token
	/**
	 * Held as text although it names a count; no parsing happens here.
	 */
	private String applyLimit; // 申请上限数量
	private String bucket; // 七牛bucket
	private String cardNo; // 卡号
	private String cardNoAsterisk; // 卡号脱敏
	private String displayName; // 显示名称
	private String doctorAdept; // 擅长领域
	private String doctorDept; // 科室 名称
	private String doctorDeptId; // 科室 id
	private String doctorDescription; // 医生简介
	/**
	 * This field and the next are independent, and their names differ only in the case of one
	 * letter. Each has its own getter and setter, so setting one leaves the other unchanged, and a
	 * mapper keyed on exact names fills whichever matches.
	 */
	private String doctorQiniuDesdKey; // 医生头像
	private String doctorQiniuDesdkey; // 医生头像七牛key
	/**
	 * Begin and end are plain strings; no format or ordering between them is checked here.
	 */
	private String doctorServiceBegin; // 服务时间开始
	private String doctorServiceEnd; // 服务时间结束
	private String doctorTitle; // 职称
	private String doctorUnit; // 执业单位
	private String doctorWorktime;
	private String email; // 邮箱
	private String gender; // 性别
	private String iosPushToken; // ios 推送token
	/**
	 * Primitive state fields (loginState, orderState, pushState, userRole) start at 0 and cannot
	 * hold null.
	 */
	private int loginState; // 登录状态
	private String nickname; // 昵称
	private int orderState;
	/**
	 * password and userPwd are separate fields; nothing here copies one into the other.
	 */
	private String password;
	private String phone; // 手机号
	private String phoniics;
	private Integer push;
	private int pushState;
	private Integer registerType; // 注册类型
	/**
	 * The field name starts with a capital letter, but getRoleSize and setRoleSize expose it as
	 * the property roleSize. It is set on its own and is not computed from the size of rolesList.
	 */
	private int RoleSize;
	/**
	 * rolesId, rolesIds and rolesList are stored separately and nothing here keeps them in step;
	 * rolesList has no initializer, so it is null until set.
	 */
	private String rolesId; // 角色id
	private String rolesIds;
	private List<RolesBean> rolesList;
	private String serviceContent; // 服务项目
	private String suffix; // 七牛文件后缀
	/**
	 * tid and usersTid are two independent identifier fields, each with its own accessors.
	 */
	private String tid;
	private String token;
	private String userName;
	private String userNameLike;
	private String userPwd; // 密码
	private int userRole;
	private Integer userType; // 用户类型
	/**
	 * A UserBean nested inside a UserBean; serializing this object carries the whole parent chain
	 * with it.
	 */
	private UserBean usersParentEntity;
	private String usersTid;
	/**
	 * msg and success describe an operation result rather than the account, and are set
	 * independently of the other fields.
	 */
	private String msg;
	private boolean success;

	public String getAddress() {
		return address;
	}

	public Integer getAge() {
		return age;
	}

	public String getAndroidPushToken() {
		return androidPushToken;
	}

	public String getApplyLimit() {
		return applyLimit;
	}

	public String getBucket() {
		return bucket;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardNoAsterisk() {
		return cardNoAsterisk;
	}

	/**
	 * A stored value of exactly "-1" is reported as null; any other value is returned as stored.
	 * Utils.isEmpty is consulted first, so equals is reached only for values it does not treat as
	 * empty.
	 */
	public String getDisplayName() {
		if (!Utils.isEmpty(displayName) && displayName.equals("-1")) {
			return null;
		}
		return displayName;
	}

	public String getDoctorAdept() {
		return doctorAdept;
	}

	public String getDoctorDept() {
		return doctorDept;
	}

	public String getDoctorDeptId() {
		return doctorDeptId;
	}

	public String getDoctorDescription() {
		return doctorDescription;
	}

	public String getDoctorQiniuDesdKey() {
		return doctorQiniuDesdKey;
	}

	public String getDoctorQiniuDesdkey() {
		return doctorQiniuDesdkey;
	}

	public String getDoctorServiceBegin() {
		return doctorServiceBegin;
	}

	public String getDoctorServiceEnd() {
		return doctorServiceEnd;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public String getDoctorUnit() {
		return doctorUnit;
	}

	public String getDoctorWorktime() {
		return doctorWorktime;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public String getIosPushToken() {
		return iosPushToken;
	}

	public int getLoginState() {
		return loginState;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOrderState() {
		return orderState;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoniics() {
		return phoniics;
	}

	public Integer getPush() {
		return push;
	}

	public int getPushState() {
		return pushState;
	}

	public Integer getRegisterType() {
		return registerType;
	}

	public int getRoleSize() {
		return RoleSize;
	}

	public String getRolesId() {
		return rolesId;
	}

	public String getRolesIds() {
		return rolesIds;
	}

	public List<RolesBean> getRolesList() {
		return rolesList;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getTid() {
		return tid;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNameLike() {
		return userNameLike;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public int getUserRole() {
		return userRole;
	}

	public Integer getUserType() {
		return userType;
	}

	public UserBean getUsersParentEntity() {
		return usersParentEntity;
	}

	public String getUsersTid() {
		return usersTid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setAndroidPushToken(String androidPushToken) {
		this.androidPushToken = androidPushToken;
	}

	public void setApplyLimit(String applyLimit) {
		this.applyLimit = applyLimit;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardNoAsterisk(String cardNoAsterisk) {
		this.cardNoAsterisk = cardNoAsterisk;
	}

	/**
	 * Stores "-1" as given; only the getter maps it to null, so code reading the field directly
	 * still sees "-1".
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDoctorAdept(String doctorAdept) {
		this.doctorAdept = doctorAdept;
	}

	public void setDoctorDept(String doctorDept) {
		this.doctorDept = doctorDept;
	}

	public void setDoctorDeptId(String doctorDeptId) {
		this.doctorDeptId = doctorDeptId;
	}

	public void setDoctorDescription(String doctorDescription) {
		this.doctorDescription = doctorDescription;
	}

	public void setDoctorQiniuDesdKey(String doctorQiniuDesdKey) {
		this.doctorQiniuDesdKey = doctorQiniuDesdKey;
	}

	public void setDoctorQiniuDesdkey(String doctorQiniuDesdkey) {
		this.doctorQiniuDesdkey = doctorQiniuDesdkey;
	}

	public void setDoctorServiceBegin(String doctorServiceBegin) {
		this.doctorServiceBegin = doctorServiceBegin;
	}

	public void setDoctorServiceEnd(String doctorServiceEnd) {
		this.doctorServiceEnd = doctorServiceEnd;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public void setDoctorUnit(String doctorUnit) {
		this.doctorUnit = doctorUnit;
	}

	public void setDoctorWorktime(String doctorWorktime) {
		this.doctorWorktime = doctorWorktime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIosPushToken(String iosPushToken) {
		this.iosPushToken = iosPushToken;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoniics(String phoniics) {
		this.phoniics = phoniics;
	}

	public void setPush(Integer push) {
		this.push = push;
	}

	public void setPushState(int pushState) {
		this.pushState = pushState;
	}

	public void setRegisterType(Integer registerType) {
		this.registerType = registerType;
	}

	public void setRoleSize(int roleSize) {
		RoleSize = roleSize;
	}

	public void setRolesId(String rolesId) {
		this.rolesId = rolesId;
	}

	public void setRolesIds(String rolesIds) {
		this.rolesIds = rolesIds;
	}

	public void setRolesList(List<RolesBean> rolesList) {
		this.rolesList = rolesList;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserNameLike(String userNameLike) {
		this.userNameLike = userNameLike;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public void setUsersParentEntity(UserBean usersParentEntity) {
		this.usersParentEntity = usersParentEntity;
	}

	public void setUsersTid(String usersTid) {
		this.usersTid = usersTid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Reads the same field that setIsSuccess writes. Because there is no setSuccess, JavaBeans
	 * introspection sees a read-only property success and a separate write-only property
	 * isSuccess.
	 */
	public boolean isSuccess() {
		return success;
	}

	/** named the way JsonUtil sets a boolean field */
	public void setIsSuccess(boolean success) {
		this.success = success;
	}
}
