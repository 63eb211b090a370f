package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * A doctor serving a patient (the patient's service doctor).
 */
public class ServiceDoctorBean implements Serializable {

	/**
	 * No setter: filled only from the reply.
	 */
	private String tid;

	public String getTid() {
		return tid;
	}
}
