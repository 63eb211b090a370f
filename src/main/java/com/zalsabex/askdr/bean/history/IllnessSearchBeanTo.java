/*
 * Serializable request bean for a text search over illness history. It holds a token, patient and
 * record identifiers, a type, search text and a delflag filter.
 */
package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * 模糊搜索病史
 */
public class IllnessSearchBeanTo  implements Serializable{
	
	private String token;
	private String memberUsersId; // 患者id
	private Integer type;
	private String fallIllMedicalTid;
	private String checkText;
	/**
	 * delflag is a primitive int, so a bean built without calling setDelflag reports 0. By the
	 * field's own comment, that is the 正常 (normal) case, not "no filter".
	 */
	private int delflag;//0正常 1离院 2随访

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getMemberUsersId() {
		return memberUsersId;
	}
	public void setMemberUsersId(String memberUsersId) {
		this.memberUsersId = memberUsersId;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getFallIllMedicalTid() {
		return fallIllMedicalTid;
	}
	public void setFallIllMedicalTid(String fallIllMedicalTid) {
		this.fallIllMedicalTid = fallIllMedicalTid;
	}
	public String getCheckText() {
		return checkText;
	}
	public void setCheckText(String checkText) {
		this.checkText = checkText;
	}
	public int getDelflag() {
		return delflag;
	}
	public void setDelflag(int delflag) {
		this.delflag = delflag;
	}
	
}
