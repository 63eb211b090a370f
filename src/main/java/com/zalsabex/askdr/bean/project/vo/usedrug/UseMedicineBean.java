/*
 * Serializable holder for a medication record tied to a task: symptom, plan detail, attachment
 * names and a list of medicine entries. Both lists start empty, and their getters hand out the
 * live lists. getDoseTimes regroups the medicine entries on demand into a dose-time, then
 * meal-time index without altering the stored list.
 */
package com.zalsabex.askdr.bean.project.vo.usedrug;

import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class UseMedicineBean implements Serializable {

	private String symptom;
	private String taskId;
	private TodayTaskResult planDetail;
	private ArrayList<MedicineValueEntity> medicineValues = new ArrayList<MedicineValueEntity>();

	private String accessory;
	private List<String> accessorys = new ArrayList<String>();

	/**
	 * Replaces the contents rather than appending: the list is cleared, then every element of the
	 * collection is copied in. If setAccessorys installed a caller's list, that caller's list is
	 * the one cleared.
	 */
	public void addAccessorys(Collection<String> collection) {
		this.accessorys.clear();
		this.accessorys.addAll(collection);
	}

	public void addMedicineValues(MedicineValueEntity medicineValue) {
		this.medicineValues.add(medicineValue);
	}

	public String getAccessory() {
		return accessory;
	}

	public List<String> getAccessorys() {
		return accessorys;
	}

	/**
	 * Rebuilt on each call and holding the same entry objects. Each entry's dosetime is split on
	 * commas and each piece parsed as an integer, so "1,3" with mealtime 2 files the entry under
	 * [1][2] and [3][2]. A repeated piece adds it twice, and a piece that is not a plain integer,
	 * such as " 3", throws NumberFormatException.
	 */
	public HashMap<Integer, Map<Integer, List<MedicineValueEntity>>> getDoseTimes() {
		HashMap<Integer, Map<Integer, List<MedicineValueEntity>>> doseTimes = new HashMap<Integer, Map<Integer, List<MedicineValueEntity>>>();
		for (MedicineValueEntity medicineValue : medicineValues) {
			String[] times = medicineValue.getDosetime().split(",");
			for (String time : times) {
				Integer tid = Integer.valueOf(time);
				Map<Integer, List<MedicineValueEntity>> mealType;
				if (doseTimes.containsKey(tid)) {
					mealType = doseTimes.get(tid);
				} else {
					mealType = new HashMap<Integer, List<MedicineValueEntity>>();
					doseTimes.put(tid, mealType);
				}
				Integer mid = medicineValue.getMealtime();
				List<MedicineValueEntity> medicine;
				if (mealType.containsKey(mid)) {
					medicine = mealType.get(mid);
				} else {
					medicine = new ArrayList<MedicineValueEntity>();
					mealType.put(mid, medicine);
				}
				medicine.add(medicineValue);
			}
		}

		return doseTimes;
	}

	public ArrayList<MedicineValueEntity> getMedicineValues() {
		return medicineValues;
	}

	public TodayTaskResult getPlanDetail() {
		return planDetail;
	}

	public String getSymptom() {
		return symptom;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setAccessory(String accessory) {
		this.accessory = accessory;
	}

	public void setAccessorys(List<String> accessorys) {
		this.accessorys = accessorys;
	}

	public void setMedicineValues(ArrayList<MedicineValueEntity> medicineValues) {
		this.medicineValues = medicineValues;
	}

	public void setPlanDetail(TodayTaskResult planDetail) {
		this.planDetail = planDetail;

	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
