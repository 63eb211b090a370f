/*
 * Holds one medicine entry: name, dosage and amount with units, remarks, meal timing, ids and dose
 * times. Dose times live both as a set of ints in doseset and as a comma-joined string in
 * dosetime. setDosetime(int, boolean) keeps the two in step, while the plain setters for either
 * field change only that field. containsDoseTime reads only the set.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class MedicineValueEntity implements Serializable {
    private String amount;
    private String amountUnit;
    private String dosage;
    private String dosageUnit;
    private String doseRemark;
    private String dosetime;
    private String drugId;
    /**
     * mealtime starts at 0 rather than null, so getMealtime can be unboxed safely until
     * setMealtime is given null.
     */
    private Integer mealtime = Integer.valueOf(0);
    private String mealRemark;
    private String medicineName;
    private String planResultId;
    private String taskMedicineId;
    private String tid;
    /**
     * Starts empty, so a new entity has an empty dose set but a null dosetime string until a
     * setter runs.
     */
    private HashSet<Integer> doseset = new HashSet<>();

    public String toString() {
        // Lists most fields; drugId and planResultId are left out.
        return "MedicineValueEntity [tid=" + this.tid + ", medicineName=" + this.medicineName + ", dosage=" + this.dosage + ", dosageUnit=" + this.dosageUnit + ", amount=" + this.amount + ", amountUnit=" + this.amountUnit + ", dosetime=" + this.dosetime + ", doseRemark=" + this.doseRemark + ", mealtime=" + this.mealtime + ", mealRemark=" + this.mealRemark + ", taskMedicineId=" + this.taskMedicineId + ", doseset=" + this.doseset + "]";
    }

    /**
     * Adding a value that is already present, or removing one that is absent, leaves the set
     * unchanged, but dosetime is still rebuilt.
     */
    public void setDosetime(int mlimit, boolean ischecked) {
        if (ischecked) {
            this.doseset.add(Integer.valueOf(mlimit));
        } else {
            this.doseset.remove(Integer.valueOf(mlimit));
        }
        // The string follows HashSet iteration order, which has no guaranteed sorting: with the
        // set {2, 5} it may read "2,5" or "5,2", and an empty set gives "".
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> it = this.doseset.iterator();
        while (it.hasNext()) {
            Integer integer = it.next();
            sb.append(integer);
            // Stopping before the comma on the last element keeps the string free of a trailing
            // separator.
            if (!it.hasNext()) {
                break;
            }
            sb.append(",");
        }
        this.dosetime = sb.toString();
    }

    public boolean containsDoseTime(int limit) {
        return this.doseset.contains(Integer.valueOf(limit));
    }

    public String getTid() {
        return this.tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMealRemark() {
        return this.mealRemark;
    }

    public void setMealRemark(String mealRemark) {
        this.mealRemark = mealRemark;
    }

    public String getTaskMedicineId() {
        return this.taskMedicineId;
    }

    public void setTaskMedicineId(String taskMedicineId) {
        this.taskMedicineId = taskMedicineId;
    }

    public String getMedicineName() {
        return this.medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getDosage() {
        return this.dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return this.dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountUnit() {
        return this.amountUnit;
    }

    public void setAmountUnit(String amountUnit) {
        this.amountUnit = amountUnit;
    }

    public String getDosetime() {
        return this.dosetime;
    }

    /**
     * Replaces only the string; doseset is not parsed from it, so containsDoseTime can disagree
     * with getDosetime afterwards.
     */
    public void setDosetime(String dosetime) {
        this.dosetime = dosetime;
    }

    public Integer getMealtime() {
        return this.mealtime;
    }

    public void setMealtime(Integer mealtime) {
        this.mealtime = mealtime;
    }

    public HashSet<Integer> getDoseset() {
        return this.doseset;
    }

    /**
     * Replaces the set without rebuilding dosetime, and stores the set passed in by reference.
     */
    public void setDoseset(HashSet<Integer> doseset) {
        this.doseset = doseset;
    }

    public String getDoseRemark() {
        return this.doseRemark;
    }

    public void setDoseRemark(String doseRemark) {
        this.doseRemark = doseRemark;
    }

    public String getDrugId() {
        return this.drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getPlanResultId() {
        return this.planResultId;
    }

    public void setPlanResultId(String planResultId) {
        this.planResultId = planResultId;
    }
}
