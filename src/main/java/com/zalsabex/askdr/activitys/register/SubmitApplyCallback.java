package com.zalsabex.askdr.activitys.register;

import android.content.Intent;

import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/**
 * Submission of the approved doctor's service (illnesses, price, bank account); once accepted the
 * doctor logs in again to start with the new role.
 */
class SubmitApplyCallback extends RequestCallback<String> {

	private final DoctorApplyforResultActivity activity;

	SubmitApplyCallback(DoctorApplyforResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/doctorService/applyService.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		activity.dismiss();
		Utils.toast("提交成功");
		// The stored user is cleared so the login screen starts fresh and the doctor signs in with
		// the new role. Finished, so going back cannot return here.
		SharedPrefUtil.clearUserinf(activity);
		activity.startActivity(new Intent(activity, UserLoginActivity.class));
		activity.finish();
	}

	@Override
	public void failure(int code, String msg) {
		super.failure(code, msg);
		activity.dismiss();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		activity.dismiss();
	}
}
