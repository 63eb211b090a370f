package com.zalsabex.askdr.activitys.usercenter;

import android.widget.CompoundButton;

import com.zalsabex.askdr.utils.Utils;

/** UnionPay is the one way to pay: its box cannot be unticked. */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final BuyDoctorServiceActivity activity;

	CheckedChangeListener(BuyDoctorServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			Utils.toast(activity, "目前仅支持银联支付");
			// Re-ticking fires this listener again with isChecked true, which does nothing, so
			// there is no loop.
			activity.yinglianCheck.setChecked(true);
		}
	}
}
