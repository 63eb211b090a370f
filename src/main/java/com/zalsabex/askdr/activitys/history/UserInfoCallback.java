package com.zalsabex.askdr.activitys.history;

import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The patient's data: name, sex, ID card (masked), age, phone, address and picture. */
class UserInfoCallback extends RequestCallback<UserBean> {

	private final PatientMessageActivity activity;

	UserInfoCallback(PatientMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/findUserInfo.action";
	}

	@Override
	public Class<?> getClz() {
		return UserBean.class;
	}

	@Override
	public void success(UserBean user) {
		activity.dismiss();
		// A null user leaves the fields as they were, though the progress dialog is already
		// hidden.
		if (user == null) {
			return;
		}
		activity.tvPatientName.setText(user.getDisplayName());
		// Gender "7" shows as female and "6" as male; any other value leaves the sex blank.
		activity.tvPatientSex.setText("7".equals(user.getGender()) ? "女" : "6".equals(user.getGender()) ? "男" : "");
		activity.tvPatientIdCard.setText(user.getCardNoAsterisk());
		// An age of 0 or less shows as blank.
		activity.tvPatientOld.setText(user.getAge() > 0 ? String.valueOf(user.getAge()) : "");
		activity.tvPhone.setText(user.getPhone());
		activity.tvPatientAddress.setText(user.getAddress());
		// The picture loads only when both the bucket and the key are present; otherwise the view
		// keeps its image.
		if (!Utils.isEmpty(user.getBucket()) && !Utils.isEmpty(user.getDoctorQiniuDesdKey())) {
			// The address is the bucket's URL, then the key, then IMAGE_STYLE.
			ImageLoader.getInstance().displayImage(AppConstants.getBucketUrl(user.getBucket())
					+ user.getDoctorQiniuDesdKey() + AppConstants.IMAGE_STYLE, activity.ivPatientAvatar);
		}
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
