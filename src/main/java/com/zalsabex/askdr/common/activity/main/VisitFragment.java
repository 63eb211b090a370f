/*
 * Hosts a WatchPublishView that fills the fragment and keeps it current. createView registers a
 * broadcast receiver on the host activity and builds the view; a broadcast with the watch-publish
 * action makes the view reload, and onDestroy unregisters the receiver. Activity results delivered
 * to the fragment are passed on to the view, while initData and onClick do nothing.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zalsabex.askdr.common.activity.visit.view.WatchPublishView;
import com.zalsabex.askdr.common.base.BaseFragment;

public class VisitFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout rootLayout;
	
	private WatchPublishView visitView;
	
	/**
	 * Registered in createView and unregistered in onDestroy through getActivity(); both calls
	 * must use the same instance, since unregistering one that was never registered throws.
	 */
	private VisitBroadcastReceiver receiver;
	
	@Override
	protected View createView() {
		receiver = new VisitBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// The sender must use this exact action string; onReceive checks it again.
		intentFilter.addAction("BROAD_CASE_WATCH_PUBLISH_PATIENT");
		getActivity().registerReceiver(receiver, intentFilter);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_visit, null);
		rootLayout = (LinearLayout) view.findViewById(R.id.llRoot);
		visitView = new WatchPublishView(getActivity(), getUserId(), isDoctor(), getToken(), getUserId(), getAuthState(), 1);
		// MATCH_PARENT in both directions so the view fills rootLayout.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		visitView.setLayoutParams(params);
		rootLayout.addView(visitView);
		return view;
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, while the fragment is still attached and
		// getActivity() returns the activity it registered on.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers a result arriving before createView built the view.
		if(visitView!=null){
			visitView.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	class VisitBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("BROAD_CASE_WATCH_PUBLISH_PATIENT".equals(action)){
				if(visitView!=null){
					visitView.reload();
				}
			}
		}
	}
}
