/*
 * Serializable holder for one role: a numeric code plus a name and a description. The code is a
 * boxed Integer, so it reads null until set.
 */
package com.zalsabex.askdr.bean.user;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RolesBean implements Serializable {

	private Integer roleCode;
	private String roleDescribe;
	private String roleName;

	public Integer getRoleCode() {
		return roleCode;
	}

	public String getRoleDescribe() {
		return roleDescribe;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleCode(Integer roleCode) {
		this.roleCode = roleCode;
	}

	public void setRoleDescribe(String roleDescribe) {
		this.roleDescribe = roleDescribe;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
