package com.zalsabex.askdr.common.activity.weight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;

/**
 * The user's own height, weight and BMI with the bound scale: INTENT_DATA is the scale's MAC
 * address, INTENT_DATA_SEC and INTENT_DATA_THI the height and weight known so far. The latest values
 * are loaded from the server. The title leads to the scale's management; when the scale is unbound
 * there (request 5002 returns RESULT_OK) this screen closes too.
 */
public class PersonWeightDetailActivity extends BaseActivity {

	private String deviceAddress;
	private WeightDataView dataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_screens);
		deviceAddress = getIntent().getStringExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		// Uses the signed-in user's own tid. The scale's address is kept apart for the manager
		// screen.
		dataView = new WeightDataView(this, getTid());
		((LinearLayout) findViewById(R.id.llWeightData)).addView(dataView);
	}

	@Override
	protected void fillData() {
		setTitle("身高体重", true);
		setTvRight("设备管理", true);
		String height = getIntent().getStringExtra("INTENT_DATA_SEC");
		String weight = getIntent().getStringExtra("INTENT_DATA_THI");
		// The intent's values show at once. loadLatest below replaces them with the server's
		// values when those are non-empty.
		if (!StringUtils.isEmpty(height)) {
			dataView.setTvHeightValue(height);
		}
		if (!StringUtils.isEmpty(weight)) {
			// false marks a stored value, so no measuring mark is added.
			dataView.setData(weight, false);
		}
		dataView.loadLatest();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			// Hands over the values shown now, whether from the intent, the server or the height
			// screen.
			ActivityNavigator.openWeightDeviceManager(this, deviceAddress, dataView.getHeightValue(),
					dataView.getWeightValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results matter; a cancelled height screen keeps the old value.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The height screen is opened for a result on this activity, so its answer arrives here
		// and is handed down to the view.
		if (requestCode == 5001 && data != null) {
			String height = data.getStringExtra("INTENT_DATA");
			if (!StringUtils.isEmpty(height)) {
				dataView.setTvHeightValue(height);
			}
		} else if (requestCode == 5002) {
			finish();
		}
	}
}
