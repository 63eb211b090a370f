package com.zalsabex.askdr.activitys.usercenter;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.bean.history.CaseTo.RenewForDoctorBean;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;

/** Sure of the refusal: the reason is sent with the order (step 4, refused). */
class RefuseSubmitListener implements View.OnClickListener {

	private final OrderSearchActivity activity;
	private final EditText reasonEdit;
	private final String orderTid;

	RefuseSubmitListener(OrderSearchActivity activity, EditText reasonEdit, String orderTid) {
		this.activity = activity;
		this.reasonEdit = reasonEdit;
		this.orderTid = orderTid;
	}

	@Override
	public void onClick(View v) {
		// The reason is trimmed, so one of only spaces counts as empty and the dialog stays open.
		String reason = reasonEdit.getText().toString().trim();
		if (Utils.isEmpty(reason)) {
			Utils.toast(activity, "理由不能为空");
			return;
		}
		// When checkNet is false, the dialog stays open and nothing is sent.
		if (NetUtil.checkNet(activity)) {
			activity.dialog.dismiss();
			RenewForDoctorBean refusal = new RenewForDoctorBean();
			refusal.setTid(orderTid);
			refusal.setRemark(reason);
			refusal.setOrderStep(4);
			refusal.setToken(activity.token);
			activity.showDialog("正在加载...");
			activity.orderDetailCallback.request(refusal, 2, true).execute();
		}
	}
}
