/*
 * Handles the reply listing the user's illnesses: a non-empty list adds one to
 * ChatSearchActivtiy.totalRequest, and startWhenReady opens ApplyForServiceActivity with the
 * activity's userBean once that count reaches 2. startWhenReady is static and package-visible, so
 * other request callbacks can call it with the same activity. Failure and error reset the count to
 * 0 and dismiss the dialog, so later answers start counting from zero.
 */
package com.zalsabex.askdr.activitys.chat;

import android.content.Intent;

import com.zalsabex.askdr.activitys.health.ApplyForServiceActivity;
import com.zalsabex.askdr.bean.history.IllnessListBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/**
 * The patient's illnesses, one of the two answers the service application needs (the other is
 * the doctor's department); with both the application opens.
 */
class FallListCallback extends RequestCallback<ArrayList<IllnessListBean>> {

	private final ChatSearchActivtiy activity;

	FallListCallback(ChatSearchActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/fallIllMedical/findFallIllByUser.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return IllnessListBean.class;
	}

	@Override
	public void success(ArrayList<IllnessListBean> list) {
		// An empty or null list dismisses the dialog but leaves the count as it is, and
		// startWhenReady below can then only open the screen if the count already stood at 2.
		if (list != null && list.size() > 0) {
			activity.totalRequest++;
		} else {
			activity.dismiss();
		}
		startWhenReady(activity);
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.totalRequest = 0;
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.totalRequest = 0;
		activity.dismiss();
	}

	/** Opens the service application with the doctor once both answers came */
	static void startWhenReady(ChatSearchActivtiy activity) {
		// Example: this answer makes the count 1 and the other answer makes it 2, so the screen
		// opens once. Resetting the count to 0 keeps a repeated call from opening it a second
		// time.
		if (activity.totalRequest == 2) {
			activity.totalRequest = 0;
			activity.dismiss();
			Intent intent = new Intent(activity, ApplyForServiceActivity.class);
			intent.putExtra("doctorBean", activity.userBean);
			activity.startActivity(intent);
		}
	}
}
