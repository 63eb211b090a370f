/*
 * Splits the unit reply into amount units and dosage units, each a list of UnitEntity.
 */
package com.zalsabex.askdr.bean.project.to.unit;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类描述:用药单位结果，包含数量单位和剂量单位
 */
public class UserMedicineUnitResult
{
	/**
	 * The JSON keys are matched literally; a missing key leaves its list null, not empty.
	 */
	@JsonProperty("AMOUNTUNIT_JSONKEY")
	private ArrayList<UnitEntity> amounts;
	@JsonProperty("DOSAGEUNIT_JSONKEY")
	private ArrayList<UnitEntity>  dosages;

	public ArrayList<UnitEntity> getAmounts()
	{
		return amounts;
	}

	public ArrayList<UnitEntity> getDosages()
	{
		return dosages;
	}

	public void setAmounts(ArrayList<UnitEntity> amounts)
	{
		this.amounts = amounts;
	}

	public void setDosages(ArrayList<UnitEntity> dosages)
	{
		this.dosages = dosages;
	}
}
