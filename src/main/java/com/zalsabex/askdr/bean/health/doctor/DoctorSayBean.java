/*
 * Groups item beans into a top list and a bottom list.
 */
package com.zalsabex.askdr.bean.health.doctor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生说
 * 
 */
public class DoctorSayBean implements Serializable {
	/**
	 * Both lists start empty, so getters return non-null unless a setter stored null; getters hand
	 * out the live list and setters keep the caller's list, so changes are shared.
	 */
	private List<DoctorSayItemBean> top_display = new ArrayList<DoctorSayItemBean>();// top列表
	private List<DoctorSayItemBean> bottom_display = new ArrayList<DoctorSayItemBean>();// bottom列表
	public List<DoctorSayItemBean> getBottom_display() {
		return bottom_display;
	}
	public List<DoctorSayItemBean> getTop_display() {
		return top_display;
	}
	public void setBottom_display(List<DoctorSayItemBean> bottom_display) {
		this.bottom_display = bottom_display;
	}
	public void setTop_display(List<DoctorSayItemBean> top_display) {
		this.top_display = top_display;
	}
	 
	 
	 
}
