/*
 * Serializable holder for one sub-department entry that pairs a display name with its tid string;
 * getters and setters do no checks, so either field stays null until set.
 */
package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;

/**
 * @description:医院科室子科
 */
@SuppressWarnings("serial")
public class ChildDeptBean implements Serializable {
	private String departmentName;
	private String tid;
	public String getDepartmentName() {
		return departmentName;
	}
	public String getTid() {
		return tid;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	
}
