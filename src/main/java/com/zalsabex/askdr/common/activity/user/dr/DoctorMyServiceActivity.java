/*
 * Shows a doctor's services as two swipeable pages, in-process and ended, each a pull-to-refresh
 * list that loads ten items per request from its own API method. onCreate must run findView before
 * setUpViews: findView inflates both pages and builds ServiceListPanels, whose constructor looks
 * up the lists inside those pages, and setUpViews then attaches adapters and starts the first load
 * of each list. Tapping a tab moves the pager, and each page change recolors the tabs and slides a
 * half-screen-wide cursor. Each list owns a ServiceListLoader that keeps its page counter and
 * total page count, replaces or appends items on success and writes the server's total count into
 * its tab label.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.user.PatientNavigator;
import com.zalsabex.askdr.common.activity.user.guide.DoctorServiceSearchView;
import com.zalsabex.askdr.common.adapter.DoctorServiceAdapter;
import com.zalsabex.askdr.common.adapter.DoctorServiceVPAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorMyServiceActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	public DoctorMyServiceActivity() {
		super();
	}

	public ServiceListPanels listPanels;
	public PatientNavigator userHelper;
	private ViewPager viewPager;
	private TextView inProcessTab;
	private TextView endTab;
	private LinearLayout serviceLayout;
	private View movingCursor;
	private DoctorServiceVPAdapter pagerAdapter;
	/**
	 * Index 0 is the in-process page and index 1 the ended page; onClick, onPageSelected and
	 * ServiceListPanels all rely on this order.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>(2);
	/**
	 * Filled in setUpViews; half of widthPixels is both the cursor width and the distance the
	 * cursor slides between tabs.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	private LinearLayout searchLayout;
	private FrameLayout parentFrame;
	private ContactSearchBar contactsHelper;
	private DoctorServiceSearchView serviceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_my_service);
		userHelper = new PatientNavigator(this);
		initHelper();
		findView();
		setUpViews();
		fillData();

	}

	private void initHelper() {

	}

	@Override
	protected void findView() {
		viewPager = (ViewPager) findViewById(R.id.vp_dr_m_service);
		inProcessTab = (TextView) findViewById(R.id.tv_dr_in_process);
		endTab = (TextView) findViewById(R.id.tv_dr_end);
		serviceLayout = (LinearLayout) findViewById(R.id.ll_dr_service);
		movingCursor = findViewById(R.id.view_moving_cursor);
		searchLayout = (LinearLayout) findViewById(R.id.ll_searchview);
		parentFrame = (FrameLayout) findViewById(R.id.frame_parent);
		pageViews.add(0, getLayoutInflater().inflate(
				R.layout.tag_dr_my_service_in_proccess, null));
		pageViews.add(1, getLayoutInflater().inflate(
				R.layout.tag_dr_my_service_end, null));

		// Must come after both pages are added to pageViews, because the constructor reads
		// pageViews.get(0) and get(1).
		listPanels = new ServiceListPanels();
		serviceHelper = new DoctorServiceSearchView(this);
		contactsHelper = new ContactSearchBar(this, serviceHelper);
	}

	private void setUpViews() {
		pagerAdapter = new DoctorServiceVPAdapter(contex, pageViews);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(this);
		// Besides wiring listeners, this sends the first request for both lists, so both tabs
		// start loading as soon as the views are set up.
		listPanels.setUpLists();

		inProcessTab.setOnClickListener(this);
		endTab.setOnClickListener(this);

		// The same ContactSearchBar supplies two views: one placed in the search row and one added
		// on top of the parent frame.
		searchLayout.addView(contactsHelper.createNormalView(false));
		parentFrame.addView(contactsHelper.createFrameView());

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Gives the cursor one tab's width; on a 1080-pixel-wide screen it is 540 pixels.
		movingCursor.getLayoutParams().width = metrics.widthPixels / 2;

		setTitle("我的服务", true);
	}

	@Override
	public void onClick(View v) {
		// The base class handles shared clicks first; ivLeft closes the keyboard before finishing
		// so it does not stay open after the activity closes.
		super.onClick(v);
		if (v.getId() == R.id.tv_dr_in_process) {
			viewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.tv_dr_end) {
			viewPager.setCurrentItem(1);
		} else if (v.getId() == R.id.ivLeft) {
			closeInputMethod();
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		L.e(position + "");
		if (position == 0) {
			inProcessTab.setTextColor(this.getResources().getColor(
					R.color.point_green_4dd0c8));
			endTab.setTextColor(this.getResources().getColor(
					R.color.main_text_black_323232));
			// Slides the cursor from 540 back to 0 on a 1080-pixel screen, which puts it under the
			// left tab; setFillAfter keeps it drawn at the end position, because a
			// TranslateAnimation does not move the view's layout.
			TranslateAnimation tAnimation = new TranslateAnimation(
					metrics.widthPixels / 2, 0, 0, 0);
			tAnimation.setDuration(200);
			tAnimation.setFillAfter(true);
			movingCursor.startAnimation(tAnimation);
		} else {
			endTab.setTextColor(this.getResources().getColor(
					R.color.point_green_4dd0c8));
			inProcessTab.setTextColor(this.getResources().getColor(
					R.color.main_text_black_323232));
			// The reverse slide, from 0 to half the width (540 on a 1080-pixel screen), puts the
			// cursor under the right tab.
			TranslateAnimation tAnimation = new TranslateAnimation(0,
					metrics.widthPixels / 2, 0, 0);
			tAnimation.setDuration(200);
			tAnimation.setFillAfter(true);
			movingCursor.startAnimation(tAnimation);
		}
	}

	@Override
	protected void fillData() {

	}

	/**
	 * Holds the list, refresh layout, adapter and loader for each page; both refresh layouts share
	 * one id but are found inside different page views, so they are distinct objects.
	 */
	class ServiceListPanels {
		ListView inProcessList;
		SwipeRefreshLayout inProcessRefresh;
		ListView endList;
		SwipeRefreshLayout endRefresh;

		DoctorServiceAdapter inProcessAdapter;
		ServiceListLoader inProcessLoader;
		DoctorServiceAdapter endAdapter;
		ServiceListLoader endLoader;

		public ServiceListPanels() {
			inProcessList = (ListView) pageViews.get(0).findViewById(
					R.id.lv_dr_service_in_process);
			inProcessRefresh = (SwipeRefreshLayout) pageViews.get(0)
					.findViewById(R.id.swipeTaskRmind);
			endList = (ListView) pageViews.get(1).findViewById(
					R.id.lv_dr_service_end);
			endRefresh = (SwipeRefreshLayout) pageViews.get(1).findViewById(
					R.id.swipeTaskRmind);

		}

		/**
		 * Each setUp runs before its bind because the bind passes the loader as a listener, and
		 * the loader is only created in setUp.
		 */
		public void setUpLists() {
			setUpInProcessList();
			bindInProcessRefresh();
			setUpEndList();
			bindEndRefresh();
		}

		private void setUpEndList() {
			endAdapter = new DoctorServiceAdapter(false,
					DoctorMyServiceActivity.this);
			endLoader = new ServiceListLoader(endRefresh,
					"order.orderHis.getDoctorServerEndList", endAdapter);
			endList.setAdapter(endAdapter);
			// Requests page 1 right away so the ended list has data before the user pulls.
			endLoader.onRefresh();
		}

		private void bindEndRefresh() {
			ViewStyler.configureSwipeRefresh(endRefresh);
			endRefresh.setOnLoadListener(endLoader);
			endRefresh.setOnRefreshListener(endLoader);
		}

		private void setUpInProcessList() {
			inProcessAdapter = new DoctorServiceAdapter(true,
					DoctorMyServiceActivity.this);
			inProcessLoader = new ServiceListLoader(inProcessRefresh,
					"order.order.getDoctorServerDoingList", inProcessAdapter);
			inProcessList.setAdapter(inProcessAdapter);
			inProcessLoader.onRefresh();
		}

		private void bindInProcessRefresh() {
			ViewStyler.configureSwipeRefresh(inProcessRefresh);
			inProcessRefresh.setOnLoadListener(inProcessLoader);
			inProcessRefresh.setOnRefreshListener(inProcessLoader);
		}

		/**
		 * Paging state for one list: pageNo is the last page requested, and totalPages comes from
		 * the server.
		 */
		class ServiceListLoader implements SwipeRefreshLayout.OnLoadListener,
				SwipeRefreshLayout.OnRefreshListener {
			private SwipeRefreshLayout refreshLayout;
			private HashMap<String, String> params = new HashMap<String, String>();
			private int pageNo = 0;
			private String url;
			/**
			 * -1 until the first successful response, so onLoad cannot match it against pageNo
			 * before the server has reported a page count.
			 */
			private int totalPages = -1;
			private DoctorServiceAdapter adapter;

			public ServiceListLoader(SwipeRefreshLayout refresh, String url,
					DoctorServiceAdapter adapter) {
				super();
				this.refreshLayout = refresh;
				this.url = url;
				this.adapter = adapter;
			}

			@Override
			public void onRefresh() {
				// A refresh starts again from nothing; requestPage then raises pageNo to 1 and the
				// result replaces the adapter's items.
				pageNo = 0;
				totalPages = -1;
				requestPage(true);
			}

			@Override
			public void onLoad() {
				// With totalPages 3 and pages 1 to 3 loaded, pageNo is 3, so load-more sends no
				// request and only stops the loading indicator.
				if (pageNo != totalPages) {
					requestPage(false);
				} else
					refreshLayout.setLoading(false);
			}

			private void requestPage(final boolean isRefresh) {
				// pageNo is increased when the request is sent, not when it succeeds; a failed
				// load-more steps it back so that page is requested again.
				pageNo++;
				// The map is reused across requests, so it is cleared to drop the previous page's
				// values.
				params.clear();
				params.put("pageNo", String.valueOf(pageNo));
				params.put("pageSize", "10");
				params.put("token", getToken());
				BaseRequest<MyServiceCommonBean> request = new BaseRequest<MyServiceCommonBean>(contex) {

							@Override
							public void onSuccess(
									ResultBaseBean<MyServiceCommonBean> servers) {
								// Stops both indicators, since this callback may answer either a
								// pull-to-refresh or a load-more.
								refreshLayout.setRefreshing(false);
								refreshLayout.setLoading(false);
								// A refresh replaces the adapter's items and a load-more appends
								// to them.
								if (isRefresh) {
									adapter.setServices(servers.getDataList());
								} else {
									adapter.addServices(servers.getDataList());
								}
								totalPages = servers.getPage().getTotalPage();
								// One success handler serves both loaders, so the URL decides
								// which tab label shows the total count.
								if (url.equals("order.order.getDoctorServerDoingList")) {
									inProcessTab.setText(String.format("进行中(%s)",
											servers.getPage().getTotalCount()));
								} else {
									endTab.setText(String.format("已结束(%s)", servers
											.getPage().getTotalCount()));
								}
							}

							@Override
							public void onFaild(String resultCode,
									String message) {
								if (!isRefresh) {
									pageNo--;
								}
							}

							@Override
							public void onAfter() {
								// Stops both indicators here too, because onFaild leaves them
								// untouched.
								refreshLayout.setRefreshing(false);
								refreshLayout.setLoading(false);
							}
						};
				request.isListData();
				new ApiRequest(url, params, request).send(contex);
			}
		}
	}
}
