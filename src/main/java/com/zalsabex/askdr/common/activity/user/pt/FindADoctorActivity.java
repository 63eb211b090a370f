/*
 * Entry screen for finding a doctor, offering scan, find-doctor, recommended-doctor and
 * account-search options. findView wires each option row to onClick, which opens the matching
 * screen or the search popup. The popup is built in fillData and is shown by clicks on the search
 * area and by onTextChanged. It is dismissed in onDestroy, and its onSearch callback has an empty
 * body.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.dialog.SearchDoctorDialog;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

/**
 * 申请服务 - 找个医生
 */
public class FindADoctorActivity extends BaseActivity implements View.OnClickListener, TextChangeListener {

	private LinearLayout scanningLayout;
	private LinearLayout findADoctorLayout;
	private LinearLayout findDoctorLayout;
	private LinearLayout recommendDoctorLayout;
	private LinearLayout searchDoctorLayout;
	private LinearLayout searchShowLayout;
	private ClearEditText searchEditText;
	private SearchDoctorDialog searchPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_a_doctor);
		// fillData runs before findView here. This works because the popup depends only on this
		// activity, not on any bound view.
		fillData();
		findView();
	}

	@Override
	protected void findView() {
		setTitle(getResources().getString(R.string.tip_find_doctor_title), true);
		findADoctorLayout = (LinearLayout) findViewById(R.id.llFindADoctor);
		searchDoctorLayout = (LinearLayout) findViewById(R.id.llSearchDoctor);
		recommendDoctorLayout = (LinearLayout) findViewById(R.id.llRecommendDoctor);
		recommendDoctorLayout.setOnClickListener(this);
		scanningLayout = (LinearLayout) findViewById(R.id.llScanning);
		findDoctorLayout = (LinearLayout) findViewById(R.id.llFindDoctor);
		searchShowLayout = (LinearLayout) findViewById(R.id.llSearchShow);
		searchShowLayout.setOnClickListener(this);
		scanningLayout.setOnClickListener(this);
		findDoctorLayout.setOnClickListener(this);
		searchEditText = (ClearEditText) findViewById(R.id.etSearch);
		searchEditText.setClearDrawableID(R.drawable.del_selector);
		searchEditText.setOnClickListener(this);

	}

	@Override
	protected void fillData() {

		searchPopup = new SearchDoctorDialog(this, new SearchDoctorDialog.OnSearchDoctorListener() {

			@Override
			public void onSearch(String id) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The scanner is opened for a result with request code 0.
		if (v.getId() == R.id.llScanning) {
			ActivityNavigator.openCaptureForResult(this, 0);
		} else if (v.getId() == R.id.llFindDoctor) {
			ActivityNavigator.openXiaoYiFindDoctor(this);
		} else if (v.getId() == R.id.llRecommendDoctor) {
			ActivityNavigator.openRecommendDr(this);
		} else if (v.getId() == R.id.ivLeft) {
			this.finish();
		} else if (v.getId() == R.id.llSearchShow) {
			// The first tap on the search placeholder swaps it for the real edit box, sets its
			// hint to the doctor-account prompt, and opens the popup. Later taps on the edit box
			// only reopen the popup.
			searchShowLayout.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setHint("医生账号");
			searchPopup.show(0);

		} else if (v.getId() == R.id.etSearch) {
			searchPopup.show(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed after the base teardown so it does not outlive the activity's
		// window.
		searchPopup.dismiss();

	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {
		// Every edit reopens the popup with the same argument, 0, that the click handlers use.
		searchPopup.show(0);
	}
}
