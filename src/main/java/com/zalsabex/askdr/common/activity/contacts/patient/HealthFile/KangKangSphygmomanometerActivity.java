package com.zalsabex.askdr.common.activity.contacts.patient.HealthFile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;

/**
 * 康康血压计: shown to a patient who has no meter bound yet. Binding starts the code scanner; once
 * a meter is bound (request 3001 returns RESULT_OK) the blood pressure details open instead.
 */
public class KangKangSphygmomanometerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kangkang_sphygmomanometer_screens);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		findViewById(R.id.btnKangKangBind).setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		setTitle("康康血压计", true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnKangKangBind) {
			ActivityNavigator.openKangKangScannerCode(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a bind that returns RESULT_OK on 3001 opens the details. This screen then finishes,
		// so back does not come here again.
		if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
			ActivityNavigator.openKangKangBloodPressureDetails(this);
			finish();
		}
	}
}
