/*
 * Lists the data graphs available to the user, page by page, in a pull-to-refresh list. findView
 * sets up the list, its adapter and refresh and load-more listeners built with this activity.
 * refresh resets pageNo to 1 and loadMore increments it, and both then call fillData. The response
 * is handled by DataGraphCallback and shown by DataGraphAdapter.
 */
package com.zalsabex.askdr.activitys.project;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.project.vo.DataGraphBean;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;

@ActivityLayout(layout = R.layout.data_graph_view)
public class DataGraphActivity extends BaseActivity implements BaseInterfaceActivity{

	ZrcListView listView;
	
	View  emptyView;

	private HttpRequest<ArrayList<DataGraphBean>> graphRequest;
	
	
	
	List<DataGraphBean> graphs = new ArrayList<DataGraphBean>();

	
	/**
	 * 获取针对某种数据的所有图的回调
	 */
	private RequestCallback<ArrayList<DataGraphBean>> graphCallback = new DataGraphCallback(this);

	/**
	 * 设置针对某种数据的所有图适配器
	 */
	BaseAdapter adapter = new DataGraphAdapter(this);

	
	public void refresh() {
		pageNo = 1;
		fillData();
	}

	public void loadMore() {
		pageNo += 1;
		fillData();
	}

	@Override
	public void fillData() {
		// The request carries the token and the page that refresh and loadMore set.
		graphRequest = graphCallback.request("token=" + token + "&pageNo=" + pageNo
				+ "&pageSize=" + pageSize, 2, true);
		// For page 3, token t and pageSize 10, the request string reads
		// token=t&pageNo=3&pageSize=10.
		graphRequest.execute();
	}

	@Override
	public void findView() {
		initTitle("数据图");

		listView = (ZrcListView) findViewById(R.id.lv_graph);
		emptyView = findViewById(R.id.viewNodata);
		ListViewUtil.setStyleview(context, listView);

		listView.setOnRefreshStartListener(new DataGraphRefreshListener(this));

		listView.setOnLoadMoreStartListener(new DataGraphLoadMoreListener(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before findView, which passes it to ListViewUtil.setStyleview.
		context = this;
		// onCreate only sets up the views; no request is sent from here.
		findView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
