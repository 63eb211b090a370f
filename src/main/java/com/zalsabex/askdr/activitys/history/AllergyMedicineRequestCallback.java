package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The allergies added: back to the list (result 1, which reloads it). */
class AllergyMedicineRequestCallback extends RequestCallback<String> {

	private final AddAllergyMedicineActivity activity;

	AllergyMedicineRequestCallback(AddAllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/allergy/insertAllergy.action";
	}

	@Override
	public Class<String> getClz() {
		return String.class;
	}

	@Override
	public void success(String result) {
		Utils.toast(activity, "添加成功");
		// Result 1 makes the caller reload the allergies; failure and error are left to
		// RequestCallback.
		activity.setResult(1);
		activity.finish();
	}
}
