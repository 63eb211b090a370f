package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * A doctor's income from one patient: the patient, how often the patient bought a service and the
 * total paid (in fen).
 */
public class DrInComeBean implements Serializable {

	private String fkPatientTid;
	private String displayName;
	private String avatar;
	private int buyCount;
	/**
	 * Total in fen, held as a double; divide by 100 for yuan, so 1250.0 shows as 12.50.
	 */
	private double totalMoney;

	public String getFkPatientTid() {
		return fkPatientTid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public double getTotalMoney() {
		return totalMoney;
	}
}
