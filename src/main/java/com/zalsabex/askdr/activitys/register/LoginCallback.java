package com.zalsabex.askdr.activitys.register;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.zalsabex.askdr.bean.user.login.LoginBean;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.SharedPrefUtil;

import base.RequestCallback;

/**
 * Registration of a patient without an invite code; the reply is the login, which is kept (with
 * the user type stored before) and the main screen opens.
 */
class LoginCallback extends RequestCallback<LoginBean> {

	private final PatientRegisterOverActivity activity;

	LoginCallback(PatientRegisterOverActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/users/patientRegister.action";
	}

	@Override
	public Class<?> getClz() {
		return LoginBean.class;
	}

	@Override
	public void success(LoginBean bean) {
		activity.dismiss();
		login(activity, bean);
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

	/** Keeps the login of the new user and opens the main screen */
	static void login(PatientRegisterOverActivity activity, LoginBean bean) {
		// Without a user in the reply nothing is stored, yet the main screen still opens.
		if (bean != null && bean.getUsersDto() != null) {
			// The token comes on the bean, not the user, so it is copied onto the user before
			// storing.
			bean.getUsersDto().setToken(bean.getToken());
			// The user type stored before registration is kept; it is 0 if none was stored.
			int userType = PreferenceManager.getDefaultSharedPreferences(activity)
					.getInt(SharedPrefUtil.prefers_user_type, 0);
			SharedPrefUtil.setUseInfo(activity, bean.getUsersDto(), userType);
			activity.submitBaseData(bean, activity);
		}
		activity.startActivity(new Intent(activity, FragmentMain.class));
		// Finished, so going back from the main screen does not return to the registration.
		activity.finish();
	}
}
