/*
 * One medicine line: a name, an amount and a dosage each paired with a unit string, a dose time, a
 * meal-time code, and ids tying it to a task medicine. Instances fill MedicineBean's
 * medicineValues list.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class MedicineValuesBean implements Serializable {

    /**
     * Amount and dosage are held as text, so a value such as "2.5" is kept verbatim and any
     * arithmetic needs the caller to parse it first.
     */
    private String amount;
    private String amountUnit;
    private String dosage;
    private String dosageUnit;
    private String dosetime;
    /**
     * The only primitive field: left unset it reads 0, which cannot be told apart from an explicit
     * 0.
     */
    private int mealtime;
    private String medicineName;
    private String taskMedicineId;
    private String tid;

    public String getAmount() {
        return amount;
    }

    public String getAmountUnit() {
        return amountUnit;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public String getDosetime() {
        return dosetime;
    }

    public int getMealtime() {
        return mealtime;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getTaskMedicineId() {
        return taskMedicineId;
    }

    public String getTid() {
        return tid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountUnit(String amountUnit) {
        this.amountUnit = amountUnit;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public void setDosetime(String dosetime) {
        this.dosetime = dosetime;
    }

    public void setMealtime(int mealtime) {
        this.mealtime = mealtime;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public void setTaskMedicineId(String taskMedicineId) {
        this.taskMedicineId = taskMedicineId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
