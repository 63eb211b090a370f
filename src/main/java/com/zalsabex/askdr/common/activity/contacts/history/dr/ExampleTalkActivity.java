/*
 * Opens the case discussion screen for the group whose id arrives in the INTENT_DATA extra.
 * findView creates a search results view bound to that group and a search bar over it, plus a
 * patient selection view for the same group, and adds them to the search, message and parent
 * containers. When a child screen returns OK for request 1008, this screen passes OK back to its
 * caller and closes.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchResults;
import com.zalsabex.askdr.common.activity.contacts.search.PatientSelectView;
import com.zalsabex.askdr.common.base.BaseActivity;

public class ExampleTalkActivity extends BaseActivity {

	private FrameLayout messageContainer;
	private LinearLayout searchLayout;
	private PatientSelectView groupChatView;
	private LinearLayout parentLayout;
	private String groupId;
	private ContactSearchBar contactsPanel;
	private ContactSearchResults chatSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_example_talk);
		groupId = getIntent().getStringExtra("INTENT_DATA");
        findView();
        fillData();
	}

	
	
	@Override
	protected void findView() {
		setTitle("案例讨论", true);
		// The results view must get the group id before the search bar is created from it, since
		// the bar is built around this instance.
		chatSession=new ContactSearchResults(contex, getToken(),getTid());
		chatSession.setGroupId(groupId);
		contactsPanel=new ContactSearchBar(contex, chatSession);
		messageContainer = (FrameLayout) findViewById(R.id.fmMessage);
        searchLayout =(LinearLayout) findViewById(R.id.llSearch);
		parentLayout = (LinearLayout)findViewById(R.id.llParent);
        
		
		groupChatView = new PatientSelectView(this, getToken(), getTid(), getUserInfoBean(),4,false);
		groupChatView.setGroupID(groupId);
		parentLayout.addView(groupChatView);
        searchLayout.addView(contactsPanel.createNormalView(true));
		messageContainer.addView(contactsPanel.createFrameView());

	}

	@Override
	protected void fillData() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, and request codes other than 1008, are ignored.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 1008:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}



}
