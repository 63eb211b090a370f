package com.zalsabex.askdr.activitys.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalsabex.askdr.utils.Utils;

/**
 * Sure of the hospital choice: the picked hospital, or else the name typed in the search, goes
 * back as "hosptialName".
 */
class SureClickListener implements View.OnClickListener {

	private final ChooseHosptialActivity activity;

	SureClickListener(ChooseHosptialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		HospitalAdapter adapter = (HospitalAdapter) activity.adapter;
		// A picked row wins over the typed text. The typed name is trimmed, and an empty name
		// stops here with a toast, keeping the screen open.
		String name = adapter.selectedPosition >= 0
				? activity.hospitals.get(adapter.selectedPosition).getHospital()
				: activity.searchEdit.getText().toString().trim();
		if (Utils.isEmpty(name)) {
			Utils.toast("请选择单位");
			return;
		}
		Intent data = new Intent();
		data.putExtra("hosptialName", name);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
