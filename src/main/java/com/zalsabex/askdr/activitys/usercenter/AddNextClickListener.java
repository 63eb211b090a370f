package com.zalsabex.askdr.activitys.usercenter;

import android.content.Intent;
import android.view.View;

import com.zalsabex.askdr.utils.IdCardCheck;
import com.zalsabex.askdr.utils.Utils;

/** Next of "add doctor": the doctor's invite code and the ID card lead to buying that doctor's service. */
class AddNextClickListener implements View.OnClickListener {

	private final AddDoctorActivity activity;

	AddNextClickListener(AddDoctorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.codeEdit.getText().toString().trim();
		String cardNo = activity.cardNoView.getText().toString().trim();
		if (Utils.isEmpty(code)) {
			Utils.toast(activity, "请输入医生邀请码");
			return;
		}
		if (Utils.isEmpty(cardNo)) {
			Utils.toast(activity, "请输入身份证号");
			return;
		}
		// A disabled card field holds a number already on file. It is neither validated here nor
		// sent.
		if (activity.cardNoView.isEnabled()) {
			try {
				String check = IdCardCheck.IDCardValidate(cardNo);
				// IDCardValidate returns a message. Only its exact "valid" text passes, and any
				// other text is shown as the reason.
				if (!"身份证合法".equals(check)) {
					Utils.toast(activity, check);
					return;
				}
			} catch (Exception e) {
				Utils.toast(activity, "身份证号有误");
				return;
			}
		}
		Intent intent = new Intent(activity, BuyDoctorServiceActivity.class);
		intent.putExtra("inviteCode", code);
		if (activity.cardNoView.isEnabled()) {
			intent.putExtra("cardNo", cardNo);
		}
		activity.startActivity(intent);
	}
}
