package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

/**
 * The management data of a project: name, introduction, start time, payee bank account, price and
 * the numbers of members.
 */
public class ProjectMenagerInfoBean implements Serializable {

	private String projectName;
	private String resume;
	/**
	 * A Long, so it is null when absent; unbox only after a null check.
	 */
	private Long startTime;
	private String beneficiary;
	private String bankName;
	private String bankAccount;
	private Integer num;
	private Integer freeFlag;
	/**
	 * A primitive int, so a missing price reads as 0, while the Integer counts below read as null.
	 */
	private int price;
	private Integer patientNum;
	private Integer doctorNum;
	private Integer menagerNum;
	private String creator;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getResume() {
		return resume;
	}

	public Long getStartTime() {
		return startTime;
	}

	public String getBeneficiary() {
		return beneficiary;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	/**
	 * Only projectName and bankAccount have setters; every other field is read-only here.
	 */
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public Integer getNum() {
		return num;
	}

	public Integer getFreeFlag() {
		return freeFlag;
	}

	public int getPrice() {
		return price;
	}

	public Integer getPatientNum() {
		return patientNum;
	}

	public Integer getDoctorNum() {
		return doctorNum;
	}

	public Integer getMenagerNum() {
		return menagerNum;
	}

	public String getCreator() {
		return creator;
	}
}
