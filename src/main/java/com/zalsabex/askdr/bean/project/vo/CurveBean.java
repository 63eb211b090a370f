/*
 * One point of a curve: a date string with two float readings, amount and dosage, which read 0.0
 * when never set.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class CurveBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private float amount;
    private String date;
    private float dosage;

    public float getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public float getDosage() {
        return dosage;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

	/**
	 * Prints every field; for example, amount 1.5f, date "d" and dosage 2f give CurveBean
	 * [amount=1.5, date=d, dosage=2.0].
	 */
	@Override
	public String toString() {
		return "CurveBean [amount=" + amount + ", date=" + date + ", dosage="
				+ dosage + "]";
	}
}
