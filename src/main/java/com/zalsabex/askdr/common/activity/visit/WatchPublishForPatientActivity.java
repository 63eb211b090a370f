/*
 * Shows the same WatchPublishView layout as WatchPublishActivity, but builds the view with
 * getTid() as its data argument instead of an intent extra. It has no secondary string, no refresh
 * receiver and no activity-result forwarding.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.view.WatchPublishView;
import com.zalsabex.askdr.common.base.BaseActivity;

public class WatchPublishForPatientActivity extends BaseActivity {
	private LinearLayout rootLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化动态界面
		LayoutInflater mInflater = getLayoutInflater();
		LinearLayout contentFrame = (LinearLayout) mInflater
				.inflate(R.layout.activity_watch_publish, null);
		setContentView(contentFrame);


		rootLayout = (LinearLayout) contentFrame
				.findViewById(R.id.llRoot);
		// Kept only in a local variable, so nothing here can refresh the view or pass activity
		// results to it. getTid() is passed both as the data argument and as the tid.
		WatchPublishView watchView = new WatchPublishView(this,
				getTid(), isDoctor(),
				getToken(), getTid(), authState(), 2);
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




}
