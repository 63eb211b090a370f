package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * A project (科研项目) the user created, manages or joined, with the user's apply status (0 under
 * review, 1 rejected, 2 passed).
 */
public class TbUserKYProjectBean implements Serializable {

	private String fkCommonProjectTid;
	private String projectName;
	private String icon;
	/**
	 * Text here, while ProjectMenagerInfoBean keeps its start time as a Long.
	 */
	private String startTime;
	/**
	 * An int defaults to 0, which means under review, so a missing status looks pending.
	 */
	private int applyStatus;

	public String getFkCommonProjectTid() {
		return fkCommonProjectTid;
	}

	public void setFkCommonProjectTid(String fkCommonProjectTid) {
		this.fkCommonProjectTid = fkCommonProjectTid;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getIcon() {
		return icon;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}
}
