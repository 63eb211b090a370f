package com.zalsabex.askdr.common.dialog;

import android.app.Activity;

/**
 * The patient's top-right "+" menu (Xiaoyi, find a doctor, feedback, scan); it is
 * PatientRightTopMenuDialog under the name the message tab uses.
 */
public class PatientAddMenu extends PatientRightTopMenuDialog {

	public PatientAddMenu(Activity context) {
		super(context);
	}

	public void showMenu() {
		showDialog();
	}
}
