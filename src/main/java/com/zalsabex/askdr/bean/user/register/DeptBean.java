/*
 * Serializable department entry holding a name, a tid and a list of ChildDeptBean sub-departments,
 * all read and written through plain accessors.
 */
package com.zalsabex.askdr.bean.user.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:科系
 */
@SuppressWarnings("serial")
public class DeptBean implements Serializable {

	private String departmentName;
	/**
	 * Starts as an empty list, so getDeptChilds is non-null on a fresh bean; the getter hands out
	 * this same list, so adding to it changes the bean, and setDeptChilds may replace it with any
	 * list, null included.
	 */
	private List<ChildDeptBean>  deptChilds=new ArrayList<ChildDeptBean> ();
	private String tid;
	public String getDepartmentName() {
		return departmentName;
	}
	public List<ChildDeptBean> getDeptChilds() {
		return deptChilds;
	}
	public String getTid() {
		return tid;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public void setDeptChilds(List<ChildDeptBean> deptChilds) {
		this.deptChilds = deptChilds;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	

}
