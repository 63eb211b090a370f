/*
 * Shows the discussion-group list with a contact search bar above it, reusing the workmate-list
 * layout. onCreate runs findView, which sets the title and the right-hand add icon and binds the
 * containers, then fillData adds a TalkGroupView and the search bar into those containers, so
 * findView must run first. The right-hand button opens the talk-group theme screen through
 * ActivityNavigator.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.SearchContactView;
import com.zalsabex.askdr.common.activity.contacts.search.TalkGroupView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;

/**
 * 讨论组列表页面
 */
public class TalkGroupListActivity extends BaseActivity{
	private FrameLayout messageContainer;
	private LinearLayout searchLayout;
	private LinearLayout parentLayout;
	private TalkGroupView talkGroupView;
	private SearchContactView contactLoader;
	private ContactSearchBar contactListView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmate_list);
		findView();
		fillData();
	}
	@Override
	protected void findView() {
		setTitle("讨论组", true);
		setIvRightBackground(R.drawable.contact_round_add_selector);
		messageContainer = (FrameLayout) findViewById(R.id.fmMessage);
		searchLayout = (LinearLayout) findViewById(R.id.llSearch);
		parentLayout = (LinearLayout) findViewById(R.id.llParent);
	}

	@Override
	protected void fillData() {
		// The group view is built from the user's tid, role and token and fills parentLayout.
		talkGroupView = new TalkGroupView(contex,getUserInfoBean().getTid(),isDoctor(),getToken());
		parentLayout.addView(talkGroupView);
		// Same loader setup as the patient list except the fourth argument, 3 instead of 1.
		contactLoader = new SearchContactView(this, getToken(), getTid(), 1, 3,null);
		contactListView = new ContactSearchBar(contex, contactLoader);
		searchLayout.addView(contactListView.createNormalView(true));
		messageContainer.addView(contactListView.createFrameView());
	}
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click; only ivRight is handled here.
		super.onClick(v);
		if(v.getId() == R.id.ivRight){
			ActivityNavigator.openTalkGroupTheme(contex);
		}
	}

}
