/*
 * Gates a feature on the doctor's verification state and reports the result through
 * returnCallback. Role 0 reports true at once. Role 1 shows a hint dialog and reports false when
 * that dialog calls back. Role 3 and any other value return without calling back, so callers must
 * not wait on the callback in those cases.
 */
package com.zalsabex.askdr.common.operator;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zalsabex.askdr.common.dialog.HintDialog;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;

public class AuthOp {

	
	/**
	 * 检查医生认证状态 
	 * 
	 * @param context
	 * @param token
	 * @param userRole
	 * @param hintisChecking
	 * @param returnCallback
	 */
	public static void checkDoctorState(Context context,String token,
			int userRole,String hintisChecking, 
			final CallBack.ReturnCallback<Boolean> returnCallback) {
		PreferenceManager.getDefaultSharedPreferences(context);
		if (userRole == 3) { // 不做处理

		} else {
			if (userRole == 1) { // 认证中

				HintDialog hintDialog = new HintDialog(context, null, "您的资料正在审核中，"
						+ "<br>请耐心等待哦~<br>审核完成即可使用当前功能哦", "好",
						new CallBack.ReturnCallback<Integer>() {
							@Override
							public void error(Throwable t) {
							}

							@Override
							public void back(Integer obj) {
								returnCallback.back(false);
							}
						}, true);
				hintDialog.show();
			}
			else if (userRole == 0) {
				returnCallback.back(true);
			}
		}
	}
	

}
