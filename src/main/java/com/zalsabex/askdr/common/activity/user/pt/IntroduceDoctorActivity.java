/*
 * Shows a doctor-information layout and appends a full-width orange apply-for-service button to
 * its bottom bar. onCreate binds the head, name, introduction, hospital, title and department
 * views in findView, then adds the button. fillData is empty and onCreate does not call it. The
 * created button gets no click listener.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;

public class IntroduceDoctorActivity extends BaseActivity implements View.OnClickListener {

	protected ImageView headImage;
	protected TextView nameView;
	protected TextView introduceView;
	protected LinearLayout bottomLayout;
	protected TextView hospitalView, proTitleView;
	private TextView departmentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_doctor_information);
		// findView must run first, because addApplyButton adds the button to bottomLayout.
		findView();

		// 申请服务
		addApplyButton();
	}

	@Override
	protected void findView() {
		headImage = (ImageView) findViewById(R.id.iv_dr_info_head);
		nameView = (TextView) findViewById(R.id.tv_dr_name);
		introduceView = (TextView) findViewById(R.id.tv_dr_introduce);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_dr_info_btm);
		hospitalView = (TextView) findViewById(R.id.tv_dr_hospital);
		proTitleView = (TextView) findViewById(R.id.tv_dr_protitle);
		departmentView = (TextView) findViewById(R.id.tv_dr_keshi);
	}

	@Override
	protected void fillData() {
	}

	private void addApplyButton() {
		Button applyServiceBtn = new Button(contex);
		// The button fills the bar's width and is only as tall as its text plus padding.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		applyServiceBtn.setLayoutParams(layoutParams);
		applyServiceBtn.setText("申请服务");
		applyServiceBtn.setTextColor(Color.parseColor("#ffffff"));
		// setTextSize(float) uses sp units, so 17 scales with the user's font setting. The 22
		// padding, by contrast, is in raw pixels.
		applyServiceBtn.setTextSize(17);
		applyServiceBtn.setPadding(0, 22, 0, 22);
		// setBackground only exists from API 16, so older devices use the older
		// setBackgroundDrawable call with the same drawable.
		if (Build.VERSION.SDK_INT >= 16) {
			applyServiceBtn.setBackground(contex.getResources().getDrawable(R.drawable.transparent_click_circle_shape_orange));
		} else {
			applyServiceBtn.setBackgroundDrawable(contex.getResources().getDrawable(R.drawable.transparent_click_circle_shape_orange));
		}

		bottomLayout.addView(applyServiceBtn);

	}

	// 按钮点击事件组
	@Override
	public void onClick(View v) {
		// The switch has no cases, so clicks get only the base class handling.
		super.onClick(v);
		switch (v.getId()) {
		}
	}

}
