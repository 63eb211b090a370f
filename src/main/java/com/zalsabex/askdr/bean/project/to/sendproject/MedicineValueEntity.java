/*
 * Records one medicine in a medication plan: its name, dose and amount with their units, all as
 * strings, plus the chosen dose times. Dose times are kept twice, as the integer set doseset for
 * UI use and as the comma-separated string dosetime. setDosetime(int, boolean) updates the set and
 * then rebuilds the string from it, while the other setters touch only one of the two.
 */
package com.zalsabex.askdr.bean.project.to.sendproject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

import com.zalsabex.base.json.anotation.IgnoreValue;

/**
 *
 * 用药情况
 *
 */
public class MedicineValueEntity implements Serializable
{

	private String           tid; // 自己的tid
	private String           medicineName;
	private String           dosage; // 剂量
	private String           dosageUnit; // 剂量单位
	private String           amount; // 数量
	private String           amountUnit; // 数量单位
	private String           dosetime; // 用药时间，多个用逗号分隔

	private String           drugId;
	private String           doseRemark; // 饭前饭后等
	/**
	 * Defaults to 0 rather than null, so a fresh object reports 0 until set.
	 */
	private Integer          mealtime     = 0; // 用药时间
	private String           mealRemark; // 吃药备注
	private String           taskMedicineId;
	private String           planResultId; // 用药计划结果id
	@IgnoreValue
	private HashSet<Integer> doseset      = new HashSet<Integer>(); // 方便UI管理用药时间，
										// 不会传到接口，通过setDosetime(int,
										// boolean)将其转换到字段dosetime中

	public boolean containsDoseTime(int dose)
	{
		// Reads only doseset, so a time given through setDosetime(String) is not seen here.
		return this.doseset.contains(dose);
	}

	public String getAmount()
	{
		return amount;
	}

	public String getAmountUnit()
	{
		return amountUnit;
	}

	public String getDosage()
	{
		return dosage;
	}

	public String getDosageUnit()
	{
		return dosageUnit;
	}

	public String getDoseRemark()
	{
		return doseRemark;
	}

	public HashSet<Integer> getDoseset()
	{
		return doseset;
	}

	public String getDosetime()
	{
		return dosetime;
	}

	public String getDrugId()
	{
		return drugId;
	}

	public String getMealRemark()
	{
		return mealRemark;
	}

	public Integer getMealtime()
	{
		return mealtime;
	}

	public String getMedicineName()
	{
		return medicineName;
	}

	public String getPlanResultId()
	{
		return planResultId;
	}

	public String getTaskMedicineId()
	{
		return taskMedicineId;
	}

	public String getTid()
	{
		return tid;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public void setAmountUnit(String amountUnit)
	{
		this.amountUnit = amountUnit;
	}

	public void setDosage(String dosage)
	{
		this.dosage = dosage;
	}

	public void setDosageUnit(String dosageUnit)
	{
		this.dosageUnit = dosageUnit;
	}

	public void setDoseRemark(String doseRemark)
	{
		this.doseRemark = doseRemark;
	}

	public void setDoseset(HashSet<Integer> doseset)
	{
		// Replaces the set without rebuilding dosetime; passing null makes the next
		// containsDoseTime or setDosetime(int, boolean) call throw NullPointerException.
		this.doseset = doseset;
	}

	/**
	 *
	 * 方法说明：用药计划--选择用药时间选择时修改用药时间
	 *
	 * @param timeId
	 *            用药时间ID
	 * @param isChecked
	 *            是否选中true：选中；false:未选中
	 */
	public void setDosetime(int timeId, boolean isChecked)
	{
		// Adding an ID that is already present, or removing one that is absent, leaves the set
		// unchanged, but the string is still rebuilt.
		if(isChecked)
		{
			doseset.add(timeId);
		}
		else
		{
			doseset.remove(timeId);
		}
		// Joins the set in its iteration order, not selection order, with commas only between
		// items: a set {1, 3} gives "1,3", a single item gives "1", and an empty set gives "".
		StringBuilder sb = new StringBuilder();
		Iterator<Integer> it = doseset.iterator();
		while(it.hasNext())
		{
			sb.append(it.next());
			if(it.hasNext())
				sb.append(",");
			else
				break;
		}
		this.dosetime = sb.toString();
	}

	public void setDosetime(String dosetime)
	{
		// Sets only the string; doseset keeps its old contents.
		this.dosetime = dosetime;
	}

	public void setDrugId(String drugId)
	{
		this.drugId = drugId;
	}

	public void setMealRemark(String mealRemark)
	{
		this.mealRemark = mealRemark;
	}

	public void setMealtime(Integer mealtime)
	{
		this.mealtime = mealtime;
	}

	public void setMedicineName(String medicineName)
	{
		this.medicineName = medicineName;
	}

	public void setPlanResultId(String planResultId)
	{
		this.planResultId = planResultId;
	}

	public void setTaskMedicineId(String taskMedicineId)
	{
		this.taskMedicineId = taskMedicineId;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}

	@Override
	public String toString()
	{
		// drugId and planResultId are not part of this text.
		return "MedicineValueEntity [tid=" + tid + ", medicineName="
				+ medicineName + ", dosage=" + dosage + ", dosageUnit="
				+ dosageUnit + ", amount=" + amount + ", amountUnit="
				+ amountUnit + ", dosetime=" + dosetime + ", doseRemark="
				+ doseRemark + ", mealtime=" + mealtime + ", mealRemark="
				+ mealRemark + ", taskMedicineId=" + taskMedicineId
				+ ", doseset=" + doseset + "]";
	}

}
