/*
 * Serializable pairing of one disease entry (PatientIllBean) with a list of StageLevleBean items;
 * both are null until their setters run.
 */
package com.zalsabex.askdr.common.bean.contacts;

import com.zalsabex.askdr.common.bean.visit.StageLevleBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 疾病分期bean
 * 
 * 
 */
public class PatientIllnessStageBean implements Serializable {
	/**
	 * Fixed serialization version; changing it breaks reading back instances written earlier.
	 */
	private static final long serialVersionUID = -6676853879214662240L;
	/**
	 * illnessDto
	 */
	private PatientIllBean illnessDto;
	/**
	 * stageDiseaseTreatmentList
	 */
	private ArrayList<StageLevleBean> stageDiseaseTreatmentList;

	public ArrayList<StageLevleBean> getStageDiseaseTreatmentList() {
		return stageDiseaseTreatmentList;
	}

	/**
	 * Keeps the caller's list object, so later changes to it are visible through
	 * getStageDiseaseTreatmentList.
	 */
	public void setStageDiseaseTreatmentList(ArrayList<StageLevleBean> stageDiseaseTreatmentList) {
		this.stageDiseaseTreatmentList = stageDiseaseTreatmentList;
	}

	public PatientIllBean getIllnessDto() {
		return illnessDto;
	}

	public void setIllnessDto(PatientIllBean illnessDto) {
		this.illnessDto = illnessDto;
	}

}
