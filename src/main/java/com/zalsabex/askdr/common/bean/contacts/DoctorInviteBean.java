/*
 * Serializable record of one doctor invitation: who invited whom, by which channel, its status,
 * expiry, URL, the accepting doctor's details and project links. Identity rests on the invitation
 * tid alone, because equals and hashCode read only doctorInviteTid. Two beans with the same tid
 * but different other fields are therefore equal and collapse to one entry in a HashSet or as
 * HashMap keys.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.user.UserInfoBean;

import java.io.Serializable;

/**
 * 医生邀请bean
 */
public class DoctorInviteBean implements Serializable {

	public String getFkUserInfoTid() {
		return fkUserInfoTid;
	}

	public void setFkUserInfoTid(String fkUserInfoTid) {
		this.fkUserInfoTid = fkUserInfoTid;
	}

	public String getFkCommonProjectTid() {
		return fkCommonProjectTid;
	}

	public void setFkCommonProjectTid(String fkCommonProjectTid) {
		this.fkCommonProjectTid = fkCommonProjectTid;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public void setDoctorDto(UserInfoBean doctorDto) {
		this.doctorDto = doctorDto;
	}

	/**
	 * Changing the tid after the bean is placed in a hash-based collection changes its hash, so
	 * lookups there stop finding it.
	 */
	public void setDoctorInviteTid(String doctorInviteTid) {
		this.doctorInviteTid = doctorInviteTid;
	}

	public void setFkInvitedTid(String fkInvitedTid) {
		this.fkInvitedTid = fkInvitedTid;
	}

	public void setFkInviterTid(String fkInviterTid) {
		this.fkInviterTid = fkInviterTid;
	}

	public void setInviteStatus(int inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public void setInvitedName(String invitedName) {
		this.invitedName = invitedName;
	}

	public void setInvitedPhone(String invitedPhone) {
		this.invitedPhone = invitedPhone;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public UserInfoBean getDoctorDto() {
		return this.doctorDto;
	}

	public String getDoctorInviteTid() {
		return this.doctorInviteTid;
	}

	public String getFkInvitedTid() {
		return this.fkInvitedTid;
	}

	public String getFkInviterTid() {
		return this.fkInviterTid;
	}

	public int getInviteStatus() {
		return this.inviteStatus;
	}

	public int getInviteType() {
		return this.inviteType;
	}

	public String getInviteUrl() {
		return this.inviteUrl;
	}

	public String getInvitedName() {
		return this.invitedName;
	}

	public String getInvitedPhone() {
		return this.invitedPhone;
	}

	public String getServiceCode() {
		return this.serviceCode;
	}

	public long getTimeOut() {
		return this.timeOut;
	}

	private String invitedPhone;// 被邀医生的手机
	private int inviteStatus;// 发起邀请上邀请状态
	private String invitedName;// 被邀请人姓名;
	private String fkInvitedTid;// 被邀请的医生，可为空;
	private String serviceCode;// 问医生--服务标识 医生tid+患者tid
	private long timeOut;// 邀请过期时间;
	private String fkInviterTid;// 邀请人
	private String inviteUrl;// 邀请URL
	/**
	 * Default 0 is neither the SMS nor the WeChat code.
	 */
	private int inviteType;// 邀请类型:1----短信,2---微信邀请
	private String doctorInviteTid;// 医生邀请Tid
	private UserInfoBean doctorDto;// 接受邀请的医生信息
	private int projectType; //IM内外项目分类,1:内;2外
	private String fkCommonProjectTid;//IM外项目tid
	private String fkUserInfoTid;//用户tid

	/**
	 * Only the invitation tid is compared; status, phone, URL and the other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null and accepts subclasses of this bean.
		if (!(o instanceof DoctorInviteBean)) {
			return false;
		}
		DoctorInviteBean inviteBean = (DoctorInviteBean) o;
		// Null-safe comparison: two beans whose tids are both null are equal, e.g. two invites not
		// yet given a tid.
		boolean ret1 = doctorInviteTid == null ? inviteBean.getDoctorInviteTid() == null
				: doctorInviteTid.equals(inviteBean.getDoctorInviteTid());
		return ret1;

	}

	@Override
	public int hashCode() {
		// Consistent with equals: a null tid hashes to 0, and equal tids give equal hashes.
		return doctorInviteTid == null ? 0 : doctorInviteTid.hashCode();
	}
}
