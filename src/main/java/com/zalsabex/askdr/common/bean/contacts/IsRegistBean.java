/*
 * Describes a patient's registration state together with its referral context: user info, chosen
 * project, invitation record, current diseases, the doctor's remark and how the doctor handled the
 * referral. Values are only stored and returned; MapBean groups these objects into registered and
 * not-registered lists.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:患者注册状态数据实体
 */
public class IsRegistBean implements Serializable{

	/**
	 * Serializing an instance also serializes each non-null nested object, so the UserInfoBean,
	 * CommonProjectBean, CommonTagBean, DoctorInviteBean and PatientIllBean values must be
	 * serializable, or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = -8143178783145780681L;
	
	private UserInfoBean userInfo;//用户信息
	private String fkCommonProjectTid;//服务子项id
	private String projectName;//服务项目名称
	private CommonProjectBean commonProject; //一级项目
	private String fkOrderTid;//见证Id
	/**
	 * A boxed Integer, so it can be null when no type is given; assigning getProjectType() to an
	 * int throws NullPointerException in that case.
	 */
	private Integer projectType;//服务类型
	private String informedConsent;//知情同意
	private CommonTagBean commonTag;//现患疾病
	private String remark;//医生备注
	private DoctorInviteBean doctorInvite;//邀请记录
	private String fkInviterTid;//邀请人fkUserInfoTid
	private String doctorInviteTid;//doctorInviteTid
	private ArrayList<PatientIllBean> illnessList;
	/**
	 * Defaults to 0, the unprocessed state, until setServiceState is called; no check limits the
	 * value to 0 through 3.
	 */
	private int serviceState;   //医生处理转介绍 0未处理1接受2拒绝 3已有专案
	private int orderType;   //3已有专案 见证状态
	
	
	public int getServiceState() {
		return serviceState;
	}
	public void setServiceState(int serviceState) {
		this.serviceState = serviceState;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public CommonProjectBean getCommonProject() {
		return commonProject;
	}
	public void setCommonProject(CommonProjectBean commonProject) {
		this.commonProject = commonProject;
	}
	public Integer getProjectType() {
		return projectType;
	}
	public void setProjectType(Integer projectType) {
		this.projectType = projectType;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getFkCommonProjectTid() {
		return fkCommonProjectTid;
	}
	public void setFkCommonProjectTid(String fkCommonProjectTid) {
		this.fkCommonProjectTid = fkCommonProjectTid;
	}
	public String getInformedConsent() {
		return informedConsent;
	}
	public void setInformedConsent(String informedConsent) {
		this.informedConsent = informedConsent;
	}
	public void setCommonTag(CommonTagBean commonTag) {
		this.commonTag = commonTag;
	}
	public void setDoctorInvite(DoctorInviteBean doctorInvite) {
		this.doctorInvite = doctorInvite;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setFkOrderTid(String fkOrderTid) {
		this.fkOrderTid = fkOrderTid;
	}
	public String getFkOrderTid() {
		return fkOrderTid;
	}
	public void setFkInviterTid(String fkInviterTid) {
		this.fkInviterTid = fkInviterTid;
	}
	public void setDoctorInviteTid(String doctorInviteTid) {
		this.doctorInviteTid = doctorInviteTid;
	}
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	/**
	 * The list is stored and returned as the same reference, so later edits by a caller to that
	 * list show up in this bean.
	 */
	public void setIllnessList(ArrayList<PatientIllBean> illnessList) {
		this.illnessList = illnessList;
	}
	public CommonTagBean getCommonTag() {
		return commonTag;
	}
	public DoctorInviteBean getDoctorInvite() {
		return doctorInvite;
	}
	public String getRemark() {
		return remark;
	}
	public String getFkInviterTid() {
		return fkInviterTid;
	}
	public String getDoctorInviteTid() {
		return doctorInviteTid;
	}
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	public ArrayList<PatientIllBean> getIllnessList() {
		return illnessList;
	}
	

	

}
