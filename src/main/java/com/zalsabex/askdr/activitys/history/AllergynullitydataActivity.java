/*
 * Lists allergy records marked invalid (delflag 1), using the same layout as the valid-allergy
 * screen, with the add button hidden and a title action that opens the add screen instead. The
 * list's refresh and load-more listeners are built with this activity and call refreshInvalid and
 * loadMoreInvalid. Both set pageNo and go through requestInvalidAllergies. Nothing is loaded in
 * onCreate, so the first request waits on the list's listeners.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.AllergyBean;
import com.zalsabex.askdr.bean.history.AllergyTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 过敏史
 * 
 */
@ActivityLayout(layout = R.layout.history_allergymedicine_pull_view)
public class AllergynullitydataActivity extends BaseActivity implements
		BaseInterfaceActivity {

	@BindView(id = R.id.tv_right, canClick = true)
	private TextView rightText;

	@BindView(id = R.id.btn_add_allergy, canClick = false)
	private ImageButton addButton;

	@BindView(id = R.id.lv_allergymedicinehospital, canClick = false)
	ZrcListView allergyListView;

	List<AllergyBean> invalidList = new ArrayList<AllergyBean>();

	int pageNo = 1;
	private int pageSize = AppConstants.PAGE_SIZE;
	Context context;

	@BindView(id = R.id.viewNodata)
	View emptyView;

	private RequestCallback<ArrayList<AllergyBean>> invalidCallback = new InvalidAllergyCallback(
			this);

	BaseAdapter invalidAdapter = new InvalidAllergyAdapter(this);

	RequestCallback<String> deleteCallback = new InvalidDeleteCallback(this);

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
		initTitle("过敏史无效数据");
		// The layout is shared with the valid-allergy screen, so the add button is hidden here and
		// adding goes through rightText.
		addButton.setVisibility(View.GONE);
		ListViewUtil.setStyleview(context, allergyListView);
		allergyListView.setOnRefreshStartListener(new InvalidRefreshListener(
				this));
		allergyListView
				.setOnLoadMoreStartListener(new InvalidLoadMoreListener(this));
		allergyListView.setAdapter(invalidAdapter);
	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		if (v == rightText) {
			// Started without a request code, so a record added from here does not reload this
			// list.
			startActivity(new Intent(context,AddAllergyMedicineActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		findView();
	}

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

	private void requestInvalidAllergies(int pageNo, int pageSize) {
		AllergyTo reqBean = new AllergyTo();
		if (userType == 1) {
			reqBean.setUsersTid(SharedPrefUtil.getPatientId(context));
		} else {
			reqBean.setUsersTid(uid);
		}
		reqBean.setToken(token);
		// Delflag 1 requests the invalid records; the valid-allergy screen sends 0 with otherwise
		// the same fields.
		reqBean.setDelflag(1);
		reqBean.setPageNo(pageNo);
		reqBean.setPageSize(pageSize);
		// A failed network check steps pageNo back, so a page incremented by loadMoreInvalid is
		// requested again on the next load.
		if (NetUtil.checkNet(context)) {
			invalidCallback.request(reqBean, 2, true).execute();
		} else {
			// this.pageNo is needed because the parameter shadows the field. The value is clamped
			// at 1, so a failed load of page 3 falls back to 2, and a failed refresh stays at 1
			// rather than 0.
			this.pageNo = Math.max(1, pageNo - 1);
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}

	public void refreshInvalid() {
		pageNo = 1;
		requestInvalidAllergies(pageNo, pageSize);
	}

	public void loadMoreInvalid() {
		// pageNo is advanced before the network check, unlike on the valid-allergy screen.
		// requestInvalidAllergies takes the step back when offline.
		pageNo++;
		requestInvalidAllergies(pageNo, pageSize);
	}

}
