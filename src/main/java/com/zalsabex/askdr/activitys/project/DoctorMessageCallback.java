package com.zalsabex.askdr.activitys.project;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.Utils;

import base.RequestCallback;

/** The doctor's data: name, sex, hospital, skills, department, working hours, introduction, picture. */
class DoctorMessageCallback extends RequestCallback<UserBean> {

	private final DoctorMessageActivity activity;

	DoctorMessageCallback(DoctorMessageActivity activity) {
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
	public void success(UserBean doctor) {
		// Dismissed before the null check, so an empty reply also closes it.
		activity.dismiss();
		if (doctor == null) {
			return;
		}
		activity.doctorName.setText(doctor.getDisplayName());
		// Constant-first equals accepts a null gender; any value but "7" or "6" leaves the field
		// empty.
		activity.doctorSex.setText("7".equals(doctor.getGender()) ? "女" : "6".equals(doctor.getGender()) ? "男" : "");
		activity.hospital.setText(doctor.getDoctorUnit());
		activity.goodAt.setText(doctor.getDoctorAdept());
		activity.dept.setText(doctor.getDoctorDept());
		activity.workTime.setText(doctor.getDoctorWorktime());
		activity.introduce.setText(doctor.getDoctorDescription());
		// The picture loads only when both bucket and key are present. The URL is the bucket URL,
		// then the key, then IMAGE_STYLE. Otherwise the avatar keeps what it showed.
		if (!Utils.isEmpty(doctor.getBucket()) && !Utils.isEmpty(doctor.getDoctorQiniuDesdKey())) {
			ImageLoader.getInstance().displayImage(AppConstants.getBucketUrl(doctor.getBucket())
					+ doctor.getDoctorQiniuDesdKey() + AppConstants.IMAGE_STYLE, activity.doctorAvatar);
		}
	}

	/**
	 * Every outcome, failure and error too, ends with dismiss.
	 */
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
