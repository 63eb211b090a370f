/*
 * Hospital or unit picker: it sends paged search requests filtered by the province, city and area
 * passed in the intent and by the text in the search box. Both a pull-to-refresh and a load-more
 * listener are attached to the list. Refresh resets the page to 1, and load-more advances it; each
 * then calls fillData, which builds a SearchBeanTo and runs hospitalCallback. onCreate only wires
 * views and does not request data itself.
 */
package com.zalsabex.askdr.activitys.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.Button;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.register.HosptialBean;
import com.zalsabex.askdr.bean.user.register.SearchBeanTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(R.layout.choose_hosptial_view)
public class ChooseHosptialActivity extends BaseActivity implements BaseInterfaceActivity {

	private String province;
	private String city;
	private String area;

	@BindView(canClick = false, id = R.id.lv_hosptial)
	ZrcListView hospitalList;

	@BindView(canClick = true, id = R.id.btn_choosesure)
	private Button chooseButton; 

	@BindView(id = R.id.ed_search_content)
	ClearEditText searchEdit;

	List<HosptialBean> hospitals = new ArrayList<HosptialBean>();

	/**
	 * One-based page index. For example, after a refresh and two load-more calls it is 3, so the
	 * third page of pageSize rows is requested.
	 */
	int pageNo = 1;
	private int pageSize = AppConstants.PAGE_SIZE;

	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	private RequestCallback<ArrayList<HosptialBean>> hospitalCallback = new HospitalCallback(this);

	BaseAdapter adapter = new HospitalAdapter(this);

	public void refresh() {
		pageNo = 1;
		fillData();
	}

	public void loadMore() {
		pageNo++;
		fillData();
	}

	@Override
	public void fillData() {
		// Each filter is set only when non-empty, so absent extras or a blank search box leave
		// that field unset.
		if (NetUtil.checkNet(context)) {
			SearchBeanTo to = new SearchBeanTo();
			if (!Utils.isEmpty(province)) {
				to.setProvince(province);
			}
			if (!Utils.isEmpty(city)) {
				to.setCity(city);
			}
			if (!Utils.isEmpty(area)) {
				to.setArea(area);
			}
			if (!Utils.isEmpty(searchEdit.getText().toString())) {
				to.setHospital(searchEdit.getText().toString());
			}
			to.setPageNo(pageNo);
			to.setPageSize(pageSize);
			hospitalCallback.request(to, 2, true).execute();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}

	}

	@Override
	public void findView() {
		searchEdit.addTextChangedListener(searchWatcher);
		chooseButton.setOnClickListener(new SureClickListener(this));
		// The list styling and both listeners are set before the adapter is attached.
		ListViewUtil.setStyleview(context, hospitalList);
		hospitalList.setOnRefreshStartListener(new RefreshListener(this));
		hospitalList.setOnLoadMoreStartListener(new LoadMoreListener(this));
		hospitalList.setAdapter(adapter);
	}

	/**
	 * Assigned in onCreate before findView, and fillData depends on it, so neither may run
	 * earlier.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		initTitle("选择单位");
		Bundle bundle = this.getIntent().getExtras();
		// Without extras all three region filters stay null, and searches are narrowed only by the
		// search text.
		if (bundle != null) {
			province = bundle.getString("province");
			city = bundle.getString("city");
			area = bundle.getString("area");
		}
		findView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page start and end are reported to Umeng under the name "SplashScreen", and onResume
		// is paired with this method.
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
