package com.zalsabex.askdr.bean.user.servicedoctor;

import java.io.Serializable;

/**
 * An illness the doctor's service covers, as listed with the packages of an invite code.
 */
public class illnessesbean implements Serializable {

	/**
	 * illnessId and illnessName are kept as the reply gives them; nothing checks them here.
	 */
	private String illnessId;
	private String illnessName;

	public String getIllnessId() {
		return illnessId;
	}

	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}

	public String getIllnessName() {
		return illnessName;
	}

	public void setIllnessName(String illnessName) {
		this.illnessName = illnessName;
	}
}
