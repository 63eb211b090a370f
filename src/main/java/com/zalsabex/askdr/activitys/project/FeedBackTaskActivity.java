/*
 * Shows one task from the TodayTaskResult passed under the "detail" extra and lets the user send
 * feedback on it. onCreate reads the extra, then findView wires the views and the send button,
 * then fillData fills the period, interval and remark texts and adds a TaskPlanView to the
 * container. A press of send asks that view for a TaskSubmitTo and posts it through callback to
 * the submit action; a non-null reply shows a success toast and closes the screen. Activity
 * results are passed on to the plan view.
 */
package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.view.TaskPlanView;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.project.to.TaskSubmitTo;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.utils.StringUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import base.HttpRequest;
import base.RequestCallback;

public class FeedBackTaskActivity extends BaseActivity implements
		BaseInterfaceActivity{
	Context context;
	TaskPlanView planView;
	private Button sendButton;
	private TextView timeView;
	private TextView loopDayView;
	private TextView remarkView;
	private LinearLayout container;
	private TodayTaskResult taskResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paitent_usemedicine_view);
		context=this;
		// The launching intent must carry extras; a missing "detail" entry yields null, which is
		// handled below.
		taskResult=(TodayTaskResult) this.getIntent().getExtras().getSerializable("detail");
		// Without a task nothing can be shown, so the screen closes before findView or fillData
		// read taskResult.
		if(taskResult==null){
			Utils.toast(this, "数据解析异常");
			this.finish();
			return;
		}
		findView();
		fillData();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on unfiltered; TaskPlanView decides which request codes it handles.
		// planView is set in fillData.
		planView.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * handler
	 */
	HttpRequest<String> requestHandle;
	/**
	 * One callback serves every press of send; each press builds a new request from it.
	 */
	RequestCallback<String> callback = new RequestCallback<String>(
			String.class) {
		@Override
		public String getAction() {
			return "/task/submitTask.action";
		}


		@Override
		public void success(String result, int method) {
			// A null result shows nothing and leaves the screen open.
			if(result!=null){
				Utils.toast(context, "反馈成功");
				finish();
			}

		}

		@Override
		public void error(HttpError error, int method) {
			Toast.makeText(context, error.getDescription(), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void findView() {
		initTitle(taskResult.getResultName());
		sendButton = (Button) findViewById(R.id.btn_send_project);
		timeView = (TextView) findViewById(R.id.tv_time_eatmedicine);
		remarkView = (TextView) findViewById(R.id.tv_doctorsay);
		loopDayView = (TextView) findViewById(R.id.tv_loop_day);
		container = (LinearLayout) findViewById(R.id.rl_paitent_three);
		// With an interval set, timeView first shows it (3 gives "3天"); fillData runs next and
		// overwrites it with the period range when a start period exists.
		if (taskResult.getIntervalDay() > 0) {
			timeView.setText(taskResult.getIntervalDay() + "天");

		}
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing is sent while the plan view returns null data.
				if (planView.getData() != null) {
					TaskSubmitTo to=planView.getData();
					
					requestHandle = callback.request(to, 2, true);
					requestHandle.execute();
				}
			}
		});
	}

	@Override
	public void fillData() {

		// Shows the period as "start~end" when a start is set; the end is joined as it is.
		if (!Utils.isEmpty(taskResult.getStartPeriod())) {
			timeView.setText(taskResult.getStartPeriod()
					.concat("~").concat(taskResult.getEndPeriod()));
		}
		// The plan view gets the inherited token and the task; it exists before any press of send
		// can read it.
		planView = new TaskPlanView(context, token, taskResult);
		if (taskResult.getIntervalDay() > 0) {
			loopDayView.setText(taskResult.getIntervalDay() + "天1次");
		}
		container.addView(planView);

		// The remark is display-only; a blank remark hides the view instead of leaving it empty.
		remarkView.setEnabled(false);
		if (!StringUtil.isBlank(taskResult.getRemark())) {
			remarkView.setText(taskResult.getRemark());
		} else {
			remarkView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		// Ends the analytics page and session that onResume began; the two pairs of calls mirror
		// each other.
		MobclickAgent.onPageEnd("SplashScreen");

		MobclickAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SplashScreen");

		MobclickAgent.onResume(this);

	}
}
