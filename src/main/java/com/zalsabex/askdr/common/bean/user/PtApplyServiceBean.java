/*
 * Mutable serializable holder for one application record: a linked CommonProjectBean, a project
 * type kept as a String, several id strings, illness and stage names, a sickTime long, a
 * description and an int dataType. Its methods are only field-by-field getters and setters, so
 * nothing is validated, derived or kept consistent between fields, and any call order works.
 */
package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;

public class PtApplyServiceBean implements Serializable {
	private CommonProjectBean commonProject;
	/**
	 * Kept as a String here, whereas PtOrderBean holds projectType as an int, so moving the value
	 * between the two beans needs an explicit conversion.
	 */
	private String projectType;
	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public CommonProjectBean getCommonProject() {
		return commonProject;
	}

	public void setCommonProject(CommonProjectBean commonProject) {
		this.commonProject = commonProject;
	}

	private String fkDoctorInviteTid;
	private String fkOrderTid;

	private String fkIllTid;
	/**
	 * illnessName and illName below are separate fields with their own accessors; setting one
	 * never changes the other, and neither is tied to fkIllTid.
	 */
	private String illnessName;
	private String fkIllStageTid;
	private String stageName;
	/**
	 * Primitive long, so a bean whose sickTime was never set reads 0 rather than null.
	 */
	private long sickTime;
	private String illDesc;
	private String tid;
	private String illName;

	private int dataType;

	public void setFkOrderTid(String fkOrderTid){
		this.fkOrderTid=fkOrderTid;
	}
	public void setDataType(int dataType){
		this.dataType=dataType;
	}

	public void setStageName(String stageName)
	{
		this.stageName = stageName;
	}
	public void setFkIllStageTid(String fkIllStageTid)
	{
		this.fkIllStageTid = fkIllStageTid;
	}

	public void setIllnessName(String illnessName)
	{
		this.illnessName = illnessName;
	}
	public void setFkDoctorInviteTid(String fkDoctorInviteTid)
	{
		this.fkDoctorInviteTid = fkDoctorInviteTid;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}
	public void setIllName(String illName)
	{
		this.illName = illName;
	}
	public void setIllDesc(String illDesc)
	{
		this.illDesc = illDesc;
	}
	public void setFkIllTid(String fkIllTid)
	{
		this.fkIllTid = fkIllTid;
	}
	public void setSickTime(long sickTime)
	{
		this.sickTime = sickTime;
	}
	public String getFkOrderTid(){
		return this.fkOrderTid;
	}
	public int getDataType(){
		return this.dataType;
	}

	public String getStageName()
	{
		return stageName;
	}

	public String getFkIllStageTid()
	{
		return fkIllStageTid;
	}
	public String getIllnessName()
	{
		return illnessName;
	}
	public String getFkDoctorInviteTid()
	{
		return fkDoctorInviteTid;
	}
	public String getTid()
	{
		return tid;
	}
	public String getIllName()
	{
		return illName;
	}
	public String getIllDesc()
	{
		return illDesc;
	}
	public String getFkIllTid()
	{
		return fkIllTid;
	}
	public long getSickTime()
	{
		return sickTime;
	}


}
