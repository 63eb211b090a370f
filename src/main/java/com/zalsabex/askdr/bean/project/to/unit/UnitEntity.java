/*
 * Holds one unit entry as five strings with plain accessors and no logic; it implements
 * Serializable so instances can be serialized whole.
 */
package com.zalsabex.askdr.bean.project.to.unit;

import java.io.Serializable;

/**
 * 类描述:用药单位类UnitEntity
 */
public class UnitEntity implements Serializable
{
	private String itemName;
	/**
	 * Kept as a string; nothing here parses it, so callers that need a number must convert it and
	 * handle bad text.
	 */
	private String rate;
	private String ruleValue;
	private String taskValue;
	private String unitItemTid;

	public String getItemName()
	{
		return itemName;
	}

	public String getRate()
	{
		return rate;
	}

	public String getRuleValue()
	{
		return ruleValue;
	}

	public String getTaskValue()
	{
		return taskValue;
	}

	public String getUnitItemTid()
	{
		return unitItemTid;
	}

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public void setRuleValue(String ruleValue)
	{
		this.ruleValue = ruleValue;
	}

	public void setTaskValue(String taskValue)
	{
		this.taskValue = taskValue;
	}

	public void setUnitItemTid(String unitItemTid)
	{
		this.unitItemTid = unitItemTid;
	}


}
