/*
 * Hosts a discussion-group picker used for sharing. onCreate reads the share data, group type and
 * question from the intent extras, then findView builds a TalkGroupView for that type, gives it
 * the share data and adds it to the llParent layout. onDestroy has the view unregister its
 * receiver. fillData is empty.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity310;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.TalkGroupView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.share.ShareDetail;

public class ChooseTalkGroupActivity extends BaseActivity {
	/**
	 * 分享数据
	 */
	private ShareDetail shareData;

	/**
	 * 分组类型：1 或 2
	 */
	private int groupType = 1;

	/**
	 * 分组视图
	 */
	private TalkGroupView groupView;

	private LinearLayout parentLayout;

	private TextView tipView;

	/**
	 * 传入的问题
	 */
	private FaqQuestionBean faqQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_talkgroup);
		Intent intent = getIntent();
		if (intent != null) {
			// Each extra may be absent; a null shareData only means the view gets no share bean.
			shareData = (ShareDetail) intent.getSerializableExtra("INTENT_DATA");
			// Falls back to type 1 when the intent carries no second extra.
			groupType = intent.getIntExtra("INTENT_DATA_SEC", 1);
			faqQuestion = (FaqQuestionBean) intent.getSerializableExtra("INTENT_DATA_THI");
		}
		// findView must run after the extras are read, since it branches on groupType and uses
		// shareData.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("选择讨论组", true);
		parentLayout = (LinearLayout) findViewById(R.id.llParent);
		tipView = (TextView) findViewById(R.id.tvTip);
		tipView.setVisibility(View.VISIBLE);
		// Both branches are the same apart from the type value (1 or 2) passed to TalkGroupView;
		// the view fills the parent in both directions.
		if (groupType == 1) {
			groupView = new TalkGroupView(this, getTid(), isDoctor(), getToken(), 1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			groupView.setLayoutParams(params);
			if (shareData != null) {
				groupView.setShareBean(shareData);
			}
		} else if (groupType == 2) {
			groupView = new TalkGroupView(this, getTid(), isDoctor(), getToken(), 2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			groupView.setLayoutParams(params);
			if (shareData != null) {
				groupView.setShareBean(shareData);
			}
		}
		parentLayout.addView(groupView);
	}

	@Override
	protected void fillData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver held by the group view when the screen is destroyed.
		if (groupView != null) {
			groupView.unregisterReceiver();
		}
	}
}
