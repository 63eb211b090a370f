package com.zalsabex.askdr.common.activity.weight;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.weight.FindLatestBMIBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * A user's height, weight and BMI. Tapping the height opens the height screen for a result (request
 * 5001, which the hosting screen hands back through setTvHeightValue). The BMI is worked out from
 * the two values and graded as the health file grades it: below 18.5 light, below 24 normal, below
 * 28 overweight, else obese.
 */
public class WeightDataView extends LinearLayout implements View.OnClickListener {

	/**
	 * An Activity, because the height screen is opened for a result on it.
	 */
	private Activity activity;
	private String userId;
	private TextView heightText;
	private TextView weightText;
	private TextView bmiText;
	private String heightValue;
	private String weightValue;

	public WeightDataView(Activity activity, String userId) {
		super(activity);
		this.activity = activity;
		this.userId = userId;
		setOrientation(VERTICAL);
		inflate(activity, R.layout.view_weight_data_screens, this);
		heightText = (TextView) findViewById(R.id.tvWeightHeightValue);
		weightText = (TextView) findViewById(R.id.tvWeightValue);
		bmiText = (TextView) findViewById(R.id.tvWeightBmi);
		findViewById(R.id.llWeightHeight).setOnClickListener(this);
		showValues();
	}

	/** Whether tapping the height opens the height screen; a doctor looking at a patient cannot. */
	public void setHeightEditable(boolean editable) {
		// Only clickability changes; the listener set in the constructor stays attached.
		findViewById(R.id.llWeightHeight).setClickable(editable);
	}

	public void setTvHeightValue(String height) {
		heightValue = height;
		showValues();
	}

	/**
	 * @param weight the weight in kg
	 * @param isMeasuring true while the value is a reading coming from the scale, false for a stored one
	 */
	public void setData(String weight, boolean isMeasuring) {
		weightValue = weight;
		showValues();
		// The measuring mark replaces the text showValues just set, and an empty weight keeps the
		// no-data text.
		if (isMeasuring && !StringUtils.isEmpty(weight)) {
			weightText.setText(weight + "kg（测量中）");
		}
	}

	/** Loads the user's latest height and weight (ucenter.findLatestBMI) and shows them. */
	public void loadLatest() {
		BaseRequest<FindLatestBMIBean> callback = new BaseRequest<FindLatestBMIBean>(activity) {
			@Override
			public void onSuccess(ResultBaseBean<FindLatestBMIBean> result) {
				FindLatestBMIBean bmiBean = result != null ? result.getData() : null;
				if (bmiBean != null) {
					// height wins over latestHeight. A field left empty by the server keeps the
					// value shown before.
					if (!StringUtils.isEmpty(bmiBean.getHeight())) {
						heightValue = bmiBean.getHeight();
					} else if (!StringUtils.isEmpty(bmiBean.getLatestHeight())) {
						heightValue = bmiBean.getLatestHeight();
					}
					if (!StringUtils.isEmpty(bmiBean.getWeight())) {
						weightValue = bmiBean.getWeight();
					}
					showValues();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", userId);
		// A host that is not a BaseActivity sends an empty token.
		reqParms.put("token", activity instanceof BaseActivity ? ((BaseActivity) activity).getToken() : "");
		callback.isListData();
		new ApiRequest("ucenter.findLatestBMI", reqParms, callback).send(activity, "URL_WEIGHT_331");
	}

	public String getHeightValue() {
		return heightValue;
	}

	public String getWeightValue() {
		return weightValue;
	}

	private void showValues() {
		heightText.setText(StringUtils.isEmpty(heightValue) ? "暂无数据" : heightValue + "cm");
		weightText.setText(StringUtils.isEmpty(weightValue) ? "暂无数据" : weightValue + "kg");
		// Cleared first so a value that stops parsing leaves no stale BMI behind.
		bmiText.setText("");
		float height = parse(heightValue);
		float weight = parse(weightValue);
		if (height > 0 && weight > 0) {
			// Height is in cm, so it is divided by 100, and the result is rounded to one decimal.
			// E.g. 70 kg at 175 cm gives 70 / 3.0625 = 22.857, shown as 22.9 and graded normal.
			float bmi = Math.round(weight / (height / 100f * height / 100f) * 10f) / 10f;
			String state;
			int colorId;
			// The grades compare the rounded value, so 18.45 rounds to 18.5 and counts as normal.
			if (bmi < 18.5f) {
				state = "偏轻";
				colorId = R.color.weight_blue_4da9d0;
			} else if (bmi < 24f) {
				state = "正常";
				colorId = R.color.weight_green_4dd0b8;
			} else if (bmi < 28f) {
				state = "超重";
				colorId = R.color.weight_yellow_feb72e;
			} else {
				state = "肥胖";
				colorId = R.color.weight_red_ff2a00;
			}
			bmiText.setText(bmi + " " + state);
			bmiText.setTextColor(getResources().getColor(colorId));
		}
	}

	/**
	 * Returns 0 for empty or non-numeric input, which showValues treats as no value.
	 */
	private static float parse(String value) {
		if (StringUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llWeightHeight) {
			// The height screen answers to the host activity, which must pass the height back
			// through setTvHeightValue.
			ActivityNavigator.openSetPersonHeightForResult(activity, "", heightValue);
		}
	}
}
