package com.zalsabex.askdr.common.activity.weight;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;

/**
 * A doctor looking at a patient's weight: the latest height, weight and BMI of the patient whose
 * tid is in INTENT_DATA, read only.
 */
public class DrWeightHistoryActivity extends BaseActivity {

	private WeightDataView dataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_screens);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		// Uses the patient's tid, not the doctor's own, so the values loaded are the patient's.
		dataView = new WeightDataView(this, getIntent().getStringExtra("INTENT_DATA"));
		// The doctor only reads, so tapping the height does nothing.
		dataView.setHeightEditable(false);
		((LinearLayout) findViewById(R.id.llWeightData)).addView(dataView);
	}

	@Override
	protected void fillData() {
		setTitle("身高体重", true);
		dataView.loadLatest();
	}
}
