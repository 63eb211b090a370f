/*
 * Collects an allergen name from the main field plus any number of extra rows the user inflates
 * into a container, and submits them as one form-encoded request string. Pressing the add button
 * inflates a row, wires its close icon to a shared listener, and records the row in itemViews.
 * Pressing the confirm button reads the main field and every recorded row, joins them into
 * repeated allergyName parameters, and hands the string to requestCallback. The patientId
 * parameter comes from stored preferences in user mode and from uid otherwise.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(R.layout.view_allergymedicine)
public class AddAllergyMedicineActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.et_addallergymedicine, canClick = true)
	private EditText allergyNameEdit;
	@BindView(id = R.id.btn_addallergymedicine, canClick = true)
	private Button addMedicineButton;
	@BindView(id = R.id.rl_addallergymedicine, canClick = true)
	LinearLayout medicineContainer;
	@BindView(id = R.id.btn_addmedicinesure, canClick = true)
	private Button sureButton;
	Context context;

	/**
	 * Rows in the order they were added. The submit loop reads each one's text field, so this
	 * list, not the container, decides which extra names are sent.
	 */
	List<View> itemViews = new ArrayList<View>();
	View currentItemView;
	/**
	 * One listener instance is shared by every row's close icon.
	 */
	View.OnClickListener closeListener = new AllergyMedicineCloseListener(this);

	@Override
	public void findView() {
		initTitle("添加");
	}

	@Override
	public void fillData() {

	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		if (v == addMedicineButton) {// 添加过敏药物
			LayoutInflater inflate = LayoutInflater.from(context);
			// The row is inflated with a null parent, so it gets its layout params only when added
			// to medicineContainer below.
			currentItemView = inflate.inflate(R.layout.item_childmedicine, null);
			ImageView closeImageView = (ImageView) currentItemView
					.findViewById(R.id.iv_chileaddmedicineclose);
			closeImageView.setOnClickListener(closeListener);
			medicineContainer.addView(currentItemView);
			itemViews.add(currentItemView);
		}
		if (v == sureButton) {// 提交
			// An empty main name blocks submission even if extra rows hold text.
			if (Utils.isEmpty(allergyNameEdit.getText().toString())) {
				super.showToast(context, "过敏原名称不能为空");
			} else {
				String reasult = allergyNameEdit.getText().toString();
				List<String> temp = new ArrayList<String>();
				if (itemViews.size() > 0) {
					for (int i = 0; i < itemViews.size(); i++) {
						View chileView = itemViews.get(i);
						EditText allergyNameEdit = (EditText) chileView
								.findViewById(R.id.et_chilemedicine);
						// Each extra row becomes a repeated parameter. For example, main "A" with
						// rows "B" and "C" gives "A&allergyName=B&allergyName=C", sent as
						// "allergyName=A&allergyName=B&allergyName=C&patientId=...". An empty row
						// is still included as "&allergyName=".
						temp.add("&allergyName="
								+ allergyNameEdit.getText().toString());
					}

					for (int i = 0; i < temp.size(); i++) {
						reasult += temp.get(i);
					}
				} else {
					reasult = allergyNameEdit.getText().toString();
				}
				// userType 1 sends the stored patient id as patientId; any other value sends uid
				// as both patientId and creator.
				if (userType == 1) {// 用户模式
					String url = "allergyName=" + reasult + "&patientId="
							+ SharedPrefUtil.getPatientId(context)
							+ "&createUser.tid=" + uid + "&token=" + token;
					requestCallback.request(url, 2, true).send();
				} else {// 医生模式
					String url = "allergyName=" + reasult + "&patientId="
							+ uid + "&createUser.tid=" + uid + "&token="
							+ token;
					requestCallback.request(url, 2, true).send();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before findView so later clicks can use it for inflating rows and showing toasts.
		context = this;
		findView();
		fillData();
	}

	private RequestCallback<String> requestCallback = new AllergyMedicineRequestCallback(this);

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
