package com.zalsabex.askdr.activitys.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.database.LocalMessBean;
import com.zalsabex.askdr.utils.Utils;

/** Sure of "edit quick answer": the answer at position takes the new text. */
class EditAnswerSureListener implements View.OnClickListener {

	private final QuickAnswerActivity activity;
	private final EditText contentEdit;
	private final int position;
	private final Dialog dialog;

	EditAnswerSureListener(QuickAnswerActivity activity, EditText contentEdit, int position, Dialog dialog) {
		this.activity = activity;
		this.contentEdit = contentEdit;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString().trim();
		if (Utils.isEmpty(content)) {
			Utils.toast(activity, "内容不能为空");
			return;
		}
		LocalMessBean answer = activity.answerList.get(position);
		activity.quickDB.delete(LocalMessBean.class, "content=?", answer.getContent());
		answer.setContent(content);
		answer.setUid(activity.uid);
		activity.quickDB.replace(answer);
		activity.answerAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
