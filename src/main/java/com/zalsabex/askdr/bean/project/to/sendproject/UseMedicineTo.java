/*
 * Pairs a plan's basic data with its medicine list; medicines are appended one at a time, or the
 * whole list is replaced.
 */
package com.zalsabex.askdr.bean.project.to.sendproject;

import java.util.ArrayList;

/**
 *
 * 类描述：用药计划对象
 *
 */
public class UseMedicineTo {

	private ArrayList<MedicineValueEntity> medicineValues    = new ArrayList<MedicineValueEntity>();                 // 药品对象集合
	private SendPlanTo                     planDetail;                                                             // 计划基本信息

	public void addMedicineValues(MedicineValueEntity taskE)
	{
		// Appends to whatever list is current, so storing null with setMedicineValues makes this
		// throw.
		medicineValues.add(taskE);
	}

	public SendPlanTo getPlanDetail() {
		return planDetail;
	}

	public void setMedicineValues(
			ArrayList<MedicineValueEntity> medicineValues)
	{
		this.medicineValues = medicineValues;
	}

	public void setPlanDetail(SendPlanTo planDetail) {
		this.planDetail = planDetail;
	}

}
