package com.zalsabex.askdr.activitys.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.database.LocalMessBean;
import com.zalsabex.askdr.utils.Utils;

/** Sure of "add quick answer": the text typed is kept with the user's answers. */
class AddAnswerSureListener implements View.OnClickListener {

	private final QuickAnswerActivity activity;
	private final EditText contentEdit;
	private final Dialog dialog;

	AddAnswerSureListener(QuickAnswerActivity activity, EditText contentEdit, Dialog dialog) {
		this.activity = activity;
		this.contentEdit = contentEdit;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString().trim();
		if (Utils.isEmpty(content)) {
			Utils.toast(activity, "内容不能为空");
			return;
		}
		LocalMessBean answer = new LocalMessBean();
		answer.setContent(content);
		answer.setUid(activity.uid);
		activity.quickDB.replace(answer);
		activity.answerList.add(answer);
		activity.answerAdapter.notifyDataSetChanged();
		activity.showHint();
		dialog.dismiss();
	}
}
