/*
 * Maps the reply to a medicine-unit request: a message, a status code, the server time as text,
 * and the unit lists under the JSON key "result".
 */
package com.zalsabex.askdr.bean.project.to.unit;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类描述:返回的用药单位bean
 * UseMedicineUnitBean
 */
public class UseMedicineUnitBean
{
	private String     message;
	/**
	 * Primitive, so it reads 0 when the JSON lacks it.
	 */
	private int        status;
	private String       systemTime;
	/**
	 * Jackson 1.x reads and writes this field under "result" instead of its own name.
	 */
	@JsonProperty("result")
	private UserMedicineUnitResult unitResult;

	public String getMessage()
	{
		return message;
	}

	public int getStatus()
	{
		return status;
	}

	public String getSystemTime()
	{
		return systemTime;
	}

	public UserMedicineUnitResult getUnitResult()
	{
		return unitResult;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setSystemTime(String systemTime)
	{
		this.systemTime = systemTime;
	}

	public void setUnitResult(UserMedicineUnitResult unitResult)
	{
		this.unitResult = unitResult;
	}

}
