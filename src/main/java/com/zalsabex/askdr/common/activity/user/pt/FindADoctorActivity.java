package com.zalsabex.askdr.common.activity.user.pt;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.AppResources;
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
		setContentView(AppResources.LayoutRes.activity_find_a_doctor);
		// fillData runs before findView here, which works only because it builds the dialog and
		// touches no views.
		fillData();
		findView();
	}

	@Override
	protected void findView() {
		// The title is set in findView rather than fillData, the reverse of ChooseServiceActivity.
		setTitle(getResources().getString(AppResources.StringRes.tip_find_doctor_title), true);
		findADoctorLayout = (LinearLayout) findViewById(AppResources.IdRes.llFindADoctor);
		searchDoctorLayout = (LinearLayout) findViewById(AppResources.IdRes.llSearchDoctor);
		recommendDoctorLayout = (LinearLayout) findViewById(AppResources.IdRes.llRecommendDoctor);
		recommendDoctorLayout.setOnClickListener(this);
		scanningLayout = (LinearLayout) findViewById(AppResources.IdRes.llScanning);
		findDoctorLayout = (LinearLayout) findViewById(AppResources.IdRes.llFindDoctor);
		searchShowLayout = (LinearLayout) findViewById(AppResources.IdRes.llSearchShow);
		searchShowLayout.setOnClickListener(this);
		scanningLayout.setOnClickListener(this);
		findDoctorLayout.setOnClickListener(this);
		searchEditText = (ClearEditText) findViewById(AppResources.IdRes.etSearch);
		searchEditText.setClearDrawableID(AppResources.DrawableRes.del_selector);
		searchEditText.setOnClickListener(this);

	}

	@Override
	protected void fillData() {

		// The search callback is empty, so choosing a result in the dialog has no effect here.
		searchPopup = new SearchDoctorDialog(this, new SearchDoctorDialog.OnSearchDoctorListener() {

			@Override
			public void onSearch(String id) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources.IdRes.llScanning) {
			ActivityNavigator.openCaptureForResult(this, 0);
		} else if (v.getId() == AppResources.IdRes.llFindDoctor) {
			ActivityNavigator.openXiaoYiFindDoctor(this);
		} else if (v.getId() == AppResources.IdRes.llRecommendDoctor) {
			ActivityNavigator.openRecommendDr(this);
		} else if (v.getId() == AppResources.IdRes.ivLeft) {
			this.finish();
		} else if (v.getId() == AppResources.IdRes.llSearchShow) {
			searchShowLayout.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setHint("医生账号");
			searchPopup.show(0);

		} else if (v.getId() == AppResources.IdRes.etSearch) {
			searchPopup.show(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed on destroy. searchPopup is never null here, because it is built
		// in onCreate.
		searchPopup.dismiss();

	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {
		// Every edit reopens the search dialog. No listener is registered in the shown code, so
		// this fires only if ClearEditText wires it itself.
		searchPopup.show(0);
	}
}
