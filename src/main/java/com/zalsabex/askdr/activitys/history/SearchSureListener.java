package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.utils.Utils;

/** Sure of the advanced search: the kind picked, the illness and the check text, in its result screen. */
class SearchSureListener implements View.OnClickListener {

	private final HistoryRemindActivity activity;
	private final EditText illnessEdit;
	private final EditText checkEdit;
	private final Dialog dialog;

	SearchSureListener(HistoryRemindActivity activity, EditText illnessEdit, EditText checkEdit, Dialog dialog) {
		this.activity = activity;
		this.illnessEdit = illnessEdit;
		this.checkEdit = checkEdit;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// selectedKey must be a single digit, as SearchTypeRadio sets it (0, 1 or 2). Anything
		// else is refused here, before parseInt.
		if (Utils.isEmpty(activity.selectedKey) || activity.selectedKey.length() != 1) {
			Utils.toast(activity, "请选择搜索类型");
			return;
		}
		// The dialog closes only once a kind is picked; with none picked it stays open.
		dialog.dismiss();
		Intent intent = new Intent(activity, AdvancedCaseSearchActivity.class);
		intent.putExtra("chooesType", Integer.parseInt(activity.selectedKey));
		// Empty illness and check texts are passed on as empty strings, not left out.
		intent.putExtra("illness", illnessEdit.getText().toString().trim());
		intent.putExtra("check", checkEdit.getText().toString().trim());
		activity.startActivity(intent);
	}
}
