/*
 * Wraps a BaseActivity so callers can open the patient detail screen with a patient id and name,
 * passing an empty string as the first value.
 */
package com.zalsabex.askdr.common.activity.user;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;

public class PatientNavigator {

	private BaseActivity activity;

	public PatientNavigator(BaseActivity contex) {
		this.activity = contex;
	}

	public void openPatient(String fkPatientTid, String ptName) {
		ActivityNavigator.openPatientDetail(activity, "", fkPatientTid, ptName);
	}
}
