/*
 * Groups a named tranche with its list of DoctorSayItemBean entries, read and replaced through
 * plain accessors.
 */
package com.zalsabex.askdr.common.bean.info;

import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowNextBean implements Serializable{
	private String tranche_name;
	/**
	 * Starts as an empty list, so getTranche returns non-null and callers can add items directly
	 * until setTranche is passed null.
	 */
	private List<DoctorSayItemBean> tranche=new ArrayList<DoctorSayItemBean>();

	public List<DoctorSayItemBean> getTranche() {
		return tranche;
	}
	public void setTranche(List<DoctorSayItemBean> tranche) {
		this.tranche = tranche;
	}

	public String getTranche_name() {
		return tranche_name;
	}

	public void setTranche_name(String tranche_name) {
		this.tranche_name = tranche_name;
	}
	
}
