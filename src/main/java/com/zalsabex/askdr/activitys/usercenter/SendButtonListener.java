package com.zalsabex.askdr.activitys.usercenter;

import android.app.Dialog;
import android.view.View;

import com.zalsabex.askdr.bean.health.ArticleTo;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

/** Send of the message dialog: the text typed (the hint when none is no message) goes out. */
class SendButtonListener implements View.OnClickListener {

	private final SystemMessageAcitivity activity;
	private final String hint;
	private final Dialog dialog;

	SendButtonListener(SystemMessageAcitivity activity, String hint, Dialog dialog) {
		this.activity = activity;
		this.hint = hint;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String content = activity.edit.getText().toString().trim();
		// Text equal to the hint also counts as empty.
		if (Utils.isEmpty(content) || content.equals(hint)) {
			Utils.toast(activity, "内容不能为空");
			return;
		}
		if (NetUtil.checkNet(activity)) {
			ArticleTo to = new ArticleTo();
			to.setToken(activity.token);
			to.setContent(content);
			// The dialog closes only when a request goes out. Without network, the dialog and its
			// text stay.
			dialog.dismiss();
			activity.showDialog("正在发送...");
			activity.addArticlesCallback.request(to, 2, true).execute();
		}
	}
}
