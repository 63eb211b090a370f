/*
 * Lists the patient's discussion groups by hosting a TalkGroupView, built with the user's tid,
 * role and token, inside the llParent container and sized to fill it. The view's receiver is
 * unregistered in onDestroy.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.activity.contacts.search.TalkGroupView;
import com.zalsabex.askdr.common.base.BaseActivity;

/**
 * 功能描述： 患者端讨论组列表页面
 */
public class PatientTalkGroupActivity extends BaseActivity {

	/**讨论组列表的父布局*/
	private LinearLayout container;
	private TalkGroupView talkGroupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_talkgroup);

		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("讨论组", true);
		container = (LinearLayout) findViewById(R.id.llParent);
		talkGroupView = new TalkGroupView(this, getTid(), isDoctor(), getToken());
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		talkGroupView.setLayoutParams(parm);
		container.addView(talkGroupView);
	}

	@Override
	protected void fillData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers destruction before findView created the view.
		if (talkGroupView != null) {
			talkGroupView.unregisterReceiver();
		}
	}

}
