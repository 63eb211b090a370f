package com.zalsabex.askdr.activitys.project.view;

import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.bean.project.to.TaskSubmitTo;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.fragment.project.view.UseMedicineModel;

/**
 * The patient's answer to a medicine of the plan: the medicines to take, by time (those of
 * {@link UseMedicineModel}); sending it reports the medicine task as taken.
 */
public class UseMedicineView2 extends UseMedicineModel {

	private final UseMedicineBean medicine;
	private final String token;

	public UseMedicineView2(Context context, UseMedicineBean medicine, String token, int userType) {
		super(context, medicine, true, userType);
		this.medicine = medicine;
		this.token = token;
	}

	/** The answer to send: the medicine task, taken */
	public TaskSubmitTo getData() {
		// No values go with it, only the token and the id.
		TaskSubmitTo to = new TaskSubmitTo();
		to.setToken(token);
		// The task id is used when given, otherwise the plan detail's tid.
		to.setTid(medicine.getTaskId() != null ? medicine.getTaskId() : medicine.getPlanDetail().getTid());
		return to;
	}

	/** This view starts no screen, so no result is meant for it */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
