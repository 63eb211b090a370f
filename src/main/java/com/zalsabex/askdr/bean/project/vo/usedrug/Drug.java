/*
 * Serializable description of one drug line: code, name, amount and dosage with their units.
 * Amount and dosage are stored as float, set from whole numbers and read back as two-decimal
 * strings, and validate checks that every text field is filled.
 */
package com.zalsabex.askdr.bean.project.vo.usedrug;

import java.io.Serializable;

import com.zalsabex.askdr.utils.StringUtil;

@SuppressWarnings("serial")
public class Drug implements Serializable {

	private float amount;
	private String amountUnit;
	private String code;
	private float dosage;
	private String dosageUnit;
	private String drugName;

	/**
	 * Uses the default locale, so an amount of 3 reads "3.00"; where the locale uses a decimal
	 * comma it reads "3,00". getDosage formats the same way.
	 */
	public String getAmount() {
		return String.format("%.02f", this.amount);
	}

	public String getAmountUnit() {
		return amountUnit;
	}

	public String getCode() {
		return code;
	}

	public String getDosage() {
		return String.format("%.02f", this.dosage);
	}

	public String getDosageUnit() {
		return dosageUnit;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setAmountUnit(String amountUnit) {
		this.amountUnit = amountUnit;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDosage(int dosage) {
		this.dosage = dosage;
	}

	public void setDosageUnit(String dosageUnit) {
		this.dosageUnit = dosageUnit;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	/**
	 * Checks the four text fields in declaration order and throws on the first one
	 * StringUtil.isBlank rejects; amount and dosage are not checked.
	 */
	public void validate() throws Exception {
		if (StringUtil.isBlank(amountUnit)) {
			throw new Exception("amountUnit is null");
		}
		if (StringUtil.isBlank(code)) {
			throw new Exception("code is null");
		}
		if (StringUtil.isBlank(dosageUnit)) {
			throw new Exception("dosageUnit is null");
		}
		if (StringUtil.isBlank(drugName)) {
			throw new Exception("drugName is null");
		}
	}
}
