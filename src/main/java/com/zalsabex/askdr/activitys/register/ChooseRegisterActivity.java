package com.zalsabex.askdr.activitys.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.base.annotations.BindView;

import base.ActivityLayout;

/**
 * Choice of the role to register as: a doctor or a patient; the registration screen follows with
 * "registerType" "doctor" or "patient".
 */
@ActivityLayout(layout = R.layout.activity_choose_role)
public class ChooseRegisterActivity extends BaseActivity {

	@BindView(id = R.id.ivDR, canClick = true)
	private ImageView doctorView;
	@BindView(id = R.id.ivPT, canClick = true)
	private ImageView patientView;
	@BindView(id = R.id.llBack, canClick = true)
	private LinearLayout backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onClick(View v) {
		// Back only closes this screen.
		if (v == backView) {
			finish();
		} else if (v == doctorView || v == patientView) {
			Intent intent = new Intent(context, ApplyRegisterFirstActivity.class);
			// Only "patient" leads to the patient's second step; the doctor's step follows any
			// other value.
			intent.putExtra("registerType", v == doctorView ? "doctor" : "patient");
			startActivity(intent);
			// Finished, so going back from the registration does not return to the role choice.
			finish();
		}
	}
}
