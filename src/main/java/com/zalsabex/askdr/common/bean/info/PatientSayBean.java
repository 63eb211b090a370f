package com.zalsabex.askdr.common.bean.info;

import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One block of the patient-side reading page (a paper type) with its list of articles.
 */
public class PatientSayBean implements Serializable {

	private String paperTypeTid;
	/**
	 * Starts as an empty list rather than null. getPapers returns this same list, so changes to it
	 * change the bean.
	 */
	private List<DoctorSayItemBean> papers = new ArrayList<DoctorSayItemBean>();

	public String getPaperTypeTid() {
		return paperTypeTid;
	}

	public List<DoctorSayItemBean> getPapers() {
		return papers;
	}
}
