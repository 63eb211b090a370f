package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

/**
 * One drug line of a hospital record: name, amount and usage instruction.
 */
public class HealthDrugRecordBean implements Serializable {

	/**
	 * All three fields are plain text, amount included, so no unit or number format applies.
	 */
	private String drugName;
	private String amount;
	private String instruction;

	public String getDrugName() {
		return drugName;
	}

	public String getAmount() {
		return amount;
	}

	public String getInstruction() {
		return instruction;
	}
}
