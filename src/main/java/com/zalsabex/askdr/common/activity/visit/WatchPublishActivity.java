/*
 * Hosts a WatchPublishView filled into the llRoot container of an inflated layout. It is built
 * from two intent extras plus the user's doctor flag, token, tid and auth state. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy reloads the view's tasks whenever
 * "BROAD_CASE_WATCH_PUBLISH_DOCTOR" is sent. Activity results are passed on to the view. findView
 * and fillData stay empty because all setup happens in onCreate.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.view.WatchPublishView;
import com.zalsabex.askdr.common.base.BaseActivity;

public class WatchPublishActivity extends BaseActivity {
	private LinearLayout rootLayout;
	private WatchPublishView watchView;
	private String dataExtra;
	private String secondaryExtra;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private PublishReceiver publishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化动态界面
		LayoutInflater mInflater = getLayoutInflater();
		LinearLayout contentFrame = (LinearLayout) mInflater
				.inflate(R.layout.activity_watch_publish, null);
		setContentView(contentFrame);
		// 注册
		publishReceiver = new PublishReceiver();
		// Only this single action is accepted, and onReceive checks it again.
		IntentFilter pintentFilter = new IntentFilter();
		pintentFilter.addAction("BROAD_CASE_WATCH_PUBLISH_DOCTOR");
		registerReceiver(publishReceiver, pintentFilter);

		rootLayout = (LinearLayout) contentFrame
				.findViewById(R.id.llRoot);
		Intent intent = getIntent();
		dataExtra = intent.getStringExtra("INTENT_DATA");
		secondaryExtra = intent.getStringExtra("INTENT_DATA_SEC");
		// Built after the receiver is registered, so a broadcast arriving in between is skipped by
		// the null check in onReceive.
		watchView = new WatchPublishView(this, dataExtra, isDoctor(),
				getToken(), getTid(), authState(), 2,
				secondaryExtra);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		watchView.setLayoutParams(mParams);
		rootLayout.addView(watchView);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void fillData() {

	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(publishReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens the view launched go back to the view, since it started them.
		if (watchView != null) {
			watchView.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A non-static inner class, so it can reach this activity's watchView when a refresh broadcast
	 * arrives.
	 */
	class PublishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("BROAD_CASE_WATCH_PUBLISH_DOCTOR".equals(action)) {
				// 刷新
				if (watchView != null) {
					watchView.loadTasks();
				}
			}
		}
	}

}
