/*
 * Shows a medication plan from the UseMedicineBean passed under "detail" and lets the user send
 * feedback on it. findView does all the work: it fills the remark, interval and period texts from
 * the bean's plan detail, reveals a second section, wires the send button and adds a
 * UseMedicineView2 to the container, while fillData is empty. A press of send posts the view's
 * TaskSubmitTo to the submit action and closes the screen on a non-null reply. Activity results go
 * to the medicine view.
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
import com.zalsabex.askdr.activitys.project.view.UseMedicineView2;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.project.to.TaskSubmitTo;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import base.HttpRequest;
import base.RequestCallback;

public class FeedBackUseMedicineActivity extends BaseActivity implements
		BaseInterfaceActivity{
	Context context;
	UseMedicineView2 medicineView;
	private Button sendButton;
	private TextView timeView;
	private TextView loopDayView;
	private TextView remarkView;
	private LinearLayout container;
	private UseMedicineBean useMedicine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paitent_usemedicine_view);
		context=this;
		// The launching intent must carry extras; a missing "detail" entry yields null, handled
		// below.
		useMedicine=(UseMedicineBean) this.getIntent().getExtras().getSerializable("detail");
		// Without a bean the screen closes before findView reads it.
		if(null==useMedicine){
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
		// Passes every result on; UseMedicineView2 picks out the request codes it handles.
		medicineView.handleActivityResult(requestCode, resultCode, data);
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
		initTitle("用药");
		sendButton = (Button) findViewById(R.id.btn_send_project);
		loopDayView = (TextView) findViewById(R.id.tv_loop_day);
		timeView = (TextView) findViewById(R.id.tv_time_eatmedicine);
		remarkView = (TextView) findViewById(R.id.tv_doctorsay);
		container = (LinearLayout) findViewById(R.id.rl_paitent_three);

		// getPlanDetail() must be non-null here. An empty remark shows the placeholder "无" instead
		// of hiding the view, unlike FeedBackTaskActivity.
		if (!Utils.isEmpty(useMedicine.getPlanDetail()
				.getRemark())) {
			remarkView
					.setText(useMedicine.getPlanDetail().getRemark());
		} else {
			remarkView.setText("无");
		}

		// An interval of 3 shows "3天"; zero or less leaves the layout's own text.
		if (useMedicine.getPlanDetail().getIntervalDay() > 0) {
			loopDayView.setText(useMedicine.getPlanDetail()
					.getIntervalDay() + "天");
		}

		// The range is shown only when both ends are non-empty, as "start~end".
		if (!Utils.isEmpty(useMedicine.getPlanDetail().getStartPeriod())
				&& !Utils.isEmpty(useMedicine.getPlanDetail()
						.getEndPeriod())) {

			timeView.setText(useMedicine.getPlanDetail().getStartPeriod() + "~"
					+ useMedicine.getPlanDetail().getEndPeriod());
		}

		// Reveals a section of the shared layout that FeedBackTaskActivity does not turn on.
		findViewById(R.id.rl_paitent_two).setVisibility(View.VISIBLE);

		// The listener is attached before medicineView exists; it reads the view only on a press,
		// after the try below has run.
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (medicineView.getData() != null) {
					TaskSubmitTo to=medicineView.getData();
					
					requestHandle = callback.request(to, 2, true);
					requestHandle.execute();
				}
			}
		});
		// A failure while building the view is printed and swallowed, so the screen stays open
		// with an empty container.
		try {
			// Besides the bean, the view gets the inherited token and userType.
			medicineView = new UseMedicineView2(context, useMedicine, token,
					userType);
			container.addView(medicineView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Empty because findView already fills every view from the bean.
	 */
	@Override
	public void fillData() {
		
	}
	@Override
	public void onPause() {
		super.onPause();

		// Ends the analytics page and session that onResume began.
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
