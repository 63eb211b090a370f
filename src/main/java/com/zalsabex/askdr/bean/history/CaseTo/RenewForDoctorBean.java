/*
 * Mutable request bean for a doctor's renewal decision, carrying a token, two identifiers, a
 * remark and an order step. The accessors have no checks or side effects.
 */
package com.zalsabex.askdr.bean.history.CaseTo;

public class RenewForDoctorBean {
	private String token;
	private String tid;//	"1"
	private String rufuseTid;//	申请吗
	private String remark;//	拒绝原因
	private Integer orderStep;//	"1待来院／续方审核 2已完成（确认） 3已经退回（拒绝）"
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getRufuseTid() {
		return rufuseTid;
	}
	public void setRufuseTid(String rufuseTid) {
		this.rufuseTid = rufuseTid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * orderStep is boxed, so it is null until set. No setter limits it to the values listed beside
	 * the field.
	 */
	public Integer getOrderStep() {
		return orderStep;
	}
	public void setOrderStep(Integer orderStep) {
		this.orderStep = orderStep;
	}

}
