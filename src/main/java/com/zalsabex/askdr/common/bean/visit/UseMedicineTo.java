/*
 * Pairs a SendPlanTo plan detail with a list of medicine values that can be replaced or appended
 * to.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class UseMedicineTo{

	private SendPlanTo planDetail;
	public UseMedicineTo() {
	}
	/**
	 * Starts empty, so addMedicineValues works without a prior setMedicineValues.
	 */
	private ArrayList<MedicineValueEntity> medicineValues=new ArrayList<MedicineValueEntity>();
	public void setMedicineValues(ArrayList<MedicineValueEntity> medicineValues){
		this.medicineValues=medicineValues;
	}
	public void addMedicineValues(MedicineValueEntity medicineValue){
		this.medicineValues.add(medicineValue);
	}
	public SendPlanTo getPlanDetail() {
		return planDetail;
	}
	public void setPlanDetail(SendPlanTo planDetail) {
		this.planDetail = planDetail;
	}

}
