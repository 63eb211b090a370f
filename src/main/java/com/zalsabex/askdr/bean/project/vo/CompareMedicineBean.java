/*
 * Carries two lists of the same SymptomList record, kept apart as symptomList and accessoryList;
 * both start empty and are swapped out whole through the setters.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompareMedicineBean  implements Serializable{

	/**
	 * The getters return these lists themselves, so edits made through them show up in the bean.
	 */
	private List<SymptomList> symptomList = new ArrayList<>();
	private List<SymptomList> accessoryList = new ArrayList<>();

	public List<SymptomList> getAccessoryList() {
		return accessoryList;
	}

	public List<SymptomList> getSymptomList() {
		return symptomList;
	}

	public void setAccessoryList(List<SymptomList> accessoryList) {
		this.accessoryList = accessoryList;
	}

	public void setSymptomList(List<SymptomList> symptomList) {
		this.symptomList = symptomList;
	}
}
