package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

/** Sure of the "illness ended" dialog: the day picked is saved as the illness's end. */
class TimeDialogSureListener implements View.OnClickListener {

	private final HistoryRemindActivity activity;
	private final TextView timeView;
	private final Dialog dialog;

	TimeDialogSureListener(HistoryRemindActivity activity, TextView timeView, Dialog dialog) {
		this.activity = activity;
		this.timeView = timeView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The date is read from the time field's tag, not its text. No tag, or an empty one, means
		// nothing was picked.
		Object date = timeView.getTag();
		if (date == null || Utils.isEmpty(date.toString())) {
			Utils.toast(activity, "请选择时间");
			return;
		}
		// Without network nothing is sent and the dialog stays open.
		if (NetUtil.checkNet(activity)) {
			dialog.dismiss();
			activity.showDialog("正在提交...");
			// illState=0 with the recovery day saves the illness as ended.
			activity.saveCallback.request("token=" + activity.token + "&tid="
					+ activity.illnessBean.getFallIllMedicalTid() + "&illState=0&recoveryTime=" + date, 2, true).execute();
		}
	}
}
