/*
 * Searches the user's illness records by keyword and shows them in a pull-to-refresh list.
 * onCreate reads an optional patient id and the search key. With a non-empty key, findView wires
 * refresh and load-more listeners that call refresh or loadMore. Those methods set pageNo and run
 * fillData, which builds an IllnessListBeanTo and sends it through IllnessListCallback. The
 * callback, adapter and listeners are each constructed with this activity.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

import base.ActivityLayout;
import base.RequestCallback;

/**
 * 搜索我的疾病
 */
@ActivityLayout(layout = R.layout.search_illness_pull_view)
public class SearchIllnessActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.lv_search_illness)
	ZrcListView listView;
	@BindView(id = R.id.iv_search_xian)
	ImageView searchLineView;

	protected Animation iconAnimation;

	Context context;
	List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();
	private RequestCallback<ArrayList<IllnessListBean>> illnessCallback = new IllnessListCallback(
			SearchIllnessActivity.this);
	/**
	 * Search text taken from the intent; it is sent as the illness name filter on every page
	 * request.
	 */
	private String searchKey;
	BaseAdapter adapter = new IllnessAdapter(this);

	/**
	 * Stays null when the intent carries no extras or no "patientid" value.
	 */
	private String patientId;

	@BindView(id = R.id.viewNodata)
	View noDataView;

	int[] iconAnimIds = new int[] { R.anim.icon_tobig, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitle("搜索结果");

		context = this;

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			patientId = bundle.getString("patientid");
		}

		searchKey = bundle.getString("searchKey");

		// With an empty key the list is never given its listeners or adapter, so no search is
		// triggered.
		if (!Utils.isEmpty(searchKey)) {
			findView();
		}

	}

	@Override
	public void fillData() {

		// Only when online is the request object built and sent; otherwise a no-network toast is
		// shown and pageNo is left as it is.
		if (NetUtil.checkNet(context)) {
			IllnessListBeanTo to = new IllnessListBeanTo();
			to.setPageNo(pageNo);
			to.setPageSize(pageSize);
			to.setIllnessName(searchKey);
			to.setToken(token);
			to.setDelflag(0);
			// For user type 1, the inherited patientid is the default and is replaced by the
			// intent's patient id when one was passed. Other users search under their own uid.
			if (userType == 1) {
				to.setPatientId(patientid);
				if (!Utils.isEmpty(patientId)) {
					to.setPatientId(patientId);
				}
			} else {
				to.setPatientId(uid);
			}
			to.setType(1);
			to.setDataSource(0);
			// The request carries the current pageNo and pageSize, so refresh and loadMore only
			// need to change pageNo before calling here.
			illnessCallback.request(to, 2, true).execute();
		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void findView() {
		ListViewUtil.setStyleview(context, listView);
		listView.setOnRefreshStartListener(new IllnessRefreshListener(this));
		listView.setOnLoadMoreStartListener(new IllnessLoadMoreListener(this));
		listView.setAdapter(adapter);

	}

	/**
	 * Restarts from the first page. For example, after pages 1 to 3 are loaded, a pull-down asks
	 * for page 1 again.
	 */
	public void refresh() {
		pageNo = 1;
		fillData();
	}

	public void loadMore() {
		// Moves to the next page, for example from 3 to 4, and requests it with the same key and
		// filters.
		pageNo++;
		fillData();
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
}
