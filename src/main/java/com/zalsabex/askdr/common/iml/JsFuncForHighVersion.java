/*
 * Asks the user to confirm dialing when page JavaScript calls calledByJS, then starts the intent
 * inherited from MoreWebViewJsFunction from the held activity. The @JavascriptInterface mark is
 * what lets JavaScript reach this method on Android 4.2 and later.
 */
package com.zalsabex.askdr.common.iml;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.zalsabex.askdr.common.activity.user.view.MoreWebViewJsFunction;

public class JsFuncForHighVersion extends MoreWebViewJsFunction {
	public JsFuncForHighVersion(Activity activity) {
		super(activity);
	}

	@Override
	@JavascriptInterface
	public void calledByJS() {
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle("提示");
		ab.setMessage("请您再次确认是否拨打该电话");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		ab.create().show();
	}
	
}
