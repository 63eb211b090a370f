/*
 * Lists the replies for one stage and returns the one the user picks. onCreate reads stageId from
 * the Intent, findView wires the list, and initList attaches an adapter over an empty list before
 * requesting the stages from "plan.findByStageId". The response refills replyStages, which the
 * adapter shares, and every group is expanded. Tapping a group whose message is non-empty returns
 * that message as the result and closes the screen.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.ReplyAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.FindByStageIdBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishRelpyActivity extends BaseActivity implements
		OnClickListener {

	private TextView rightButton;
	private ExpandableListView replyList;

	private ArrayList<FindByStageIdBean> replyStages;
	private String stageId;
	private ReplyAdapter replyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_visit_reply);
		// The stage id arrives as a Serializable extra and is cast to String.
		stageId = (String) getIntent().getSerializableExtra(
				"INTENT_DATA");
		setTitle("回复", true);
		findView();
		initList();
	}

	// 常规配置
	@Override
	public void findView() {
		rightButton = (TextView) findViewById(R.id.tvRight);
		rightButton.setText("");
		// The right title button is blanked and hidden, because this screen has no save action.
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setOnClickListener(this);

		replyList = (ExpandableListView) findViewById(R.id.lvReply);
		replyList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView expandableListView,
					View view, int groupPosition, long id) {
				// Every group tap is consumed, so groups stay expanded; a group with an empty
				// message does nothing.
				FindByStageIdBean stageIdBean = replyStages.get(groupPosition);
				if (stageIdBean != null) {
					String message = stageIdBean.getMessage();
					if (!StringUtils.isEmpty(message)) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", message);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				return true;
			}
		});

		replyList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
					View view, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}

	@Override
	protected void fillData() {
	}

	public void initList() {
		// The adapter is bound to this exact list instance, so the callback refills it with clear
		// and addAll rather than replacing it.
		replyStages = new ArrayList<>();
		replyAdapter = new ReplyAdapter(this, replyStages);
		replyList.setAdapter(replyAdapter);

		if (replyStages != null) {
			requestReplies(getToken(), stageId);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void requestReplies(String token, String stageId) {
		showLoadingDialog("正在加载...");
		BaseRequest<FindByStageIdBean> callback = new BaseRequest<FindByStageIdBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<FindByStageIdBean> result) {
				dismissLoadingDialog();
				// A null result or null data list leaves the current list as it was.
				if (result != null) {
					ArrayList<FindByStageIdBean> findByStageList = result.getDataList();
					if (findByStageList != null) {
						replyStages.clear();
						replyStages.addAll(findByStageList);
						replyAdapter.notifyDataSetChanged();
						// Groups are expanded after the adapter has been notified, so it already
						// reports the new group count.
						for (int i = 0; i < replyStages.size(); i++) {
							replyList.expandGroup(i);
						}
						replyAdapter.notifyDataSetChanged();
					}
				}			
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();			

				// The server's failure message is shown as a toast.
				T.showShort(PublishRelpyActivity.this.contex, msg);
			}
		};
		// isListData is set on the callback before the request is sent; onSuccess reads the
		// payload through getDataList.
		callback.isListData();	

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("stageId", stageId);

		ApiRequest getRepliesRequet = new ApiRequest("plan.findByStageId",
				reqParms, callback);
		getRepliesRequet.send(this);
	}

}
