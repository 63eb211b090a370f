/*
 * Lets a doctor publish a plan for a patient. A plan is either a medication plan (type "1") or a
 * checklist of indexes (type "2" observation, "3" follow-up). onCreate reads the intent extras and
 * picks the layout. findView then wires the widgets and pre-fills them when againSendType is "2",
 * and fillData loads drug units or the plan's indexes from the server. The send button runs
 * publishPlan, which validates the form, builds a SendPlanTo and posts it through stringCallback;
 * a resultCode of -7 opens a confirm dialog whose OK reruns publishPlan with confirm 1.
 */
package com.zalsabex.askdr.activitys.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.view.UseMedicineView;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.project.to.sendproject.IndexEntity;
import com.zalsabex.askdr.bean.project.to.sendproject.SendPlanTo;
import com.zalsabex.askdr.bean.project.to.sendproject.UseMedicineTo;
import com.zalsabex.askdr.bean.project.to.unit.UnitEntity;
import com.zalsabex.askdr.bean.project.vo.PlansBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.IndexsBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.utils.JsonUtil;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.HttpRequest;
import base.RequestCallback;

import util.Util;

import com.zalsabex.askdr.common.widget.JListView2;

/**
 * 
 * 发布项目和用药项目
 * 
 */
public class SendProjectActivity extends BaseActivity implements
		BaseInterfaceActivity {
	/**
	 * Set to this activity in onCreate and used for toasts, network checks and inflating list
	 * rows.
	 */
	Context context;
	
	/**
	 * Bound only for types other than "1"; publishPlan asks it for row views by position.
	 */
	JListView2 projectListView;
	/**
	 * Bound only for type "1"; it receives the drug units and supplies the validated medicine
	 * rows.
	 */
	UseMedicineView useMedicineView;
	private CheckBox loopCheckBox;//循环
	private EditText doctorSaysEdit,dayEdit;
	/** 发药品成功时返回给上一页的结果码（发项目为 RESULT_OK） */
	static final int APPLICATION_ACTIVITY = 2;
	/**
	 * isLoop is 1 while the loop box is checked and 0 otherwise, and is sent as the plan's loop
	 * flag. sendMode is set to 1 for an index plan or 2 for a medication plan just before posting,
	 * and stringCallback uses it to pick the result code.
	 */
	int isLoop,sendMode,requestType; 
	private Button sendButton;
	RelativeLayout timeNumLayout;
	private ScrollView scrollView;
    private LinearLayout normalLayout;  
	private View foreverLayout;
	private String serviceStartTime,serviceEndTime;
	TextView startTimeView,endTimeView;
	/**
	 * type selects the layout and the send path ("1" medication, "2" observation, "3" follow-up);
	 * an againSendType of "2" means the form is pre-filled from a passed bean.
	 */
	String displayText,type,againSendType;
	private HttpRequest<String> stringRequest;
	private HttpRequest<ArrayList<IndexsBean>> indexsRequest;
	private HttpRequest<ArrayList<UnitEntity>> unitRequest;
	/**
	 * Rows of the index checklist. The server list replaces its contents, the adapter's listeners
	 * write selection and remark changes back into it, and publishPlan reads it to build the
	 * request.
	 */
	List<IndexsBean> indexsList = new ArrayList<IndexsBean>();
	/**
	 * Created on the first picker request and reused after that; its confirm listener is replaced
	 * each time so it knows which date field to fill.
	 */
	DatePickerDialog timePickerDialog;
	/**
	 * Passed in through the intent; taskResult and useMedicineBean only pre-fill a re-sent plan,
	 * while plansBean supplies the plan ids, name and title.
	 */
	TodayTaskResult taskResult;
	private PlansBean plansBean;
	private UseMedicineBean useMedicineBean;
	
	
	/**
	 * Every click first checks the network, so without a connection none of the three targets does
	 * more than show a toast.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetUtil.checkNet(context)) {
				switch (v.getId()) {
			
			
			case R.id.tv_start_time_project:
				// Argument 1 marks the start field and 2 the end field for DateConfirmListener.
				showTimePicker((TextView) findViewById(R.id.tv_start_time_project), 1);
				break;
			case R.id.tv_end_time_project:
				showTimePicker((TextView) findViewById(R.id.tv_end_time_project), 2);			
				break;
			case R.id.btn_send_project:
				// A null confirm flag marks a first attempt; the confirm dialog later calls with
				// 1.
				publishPlan(null);
				break;
			}
			}else {
				Util.showToast(context, getResources().getString(R.string.noNetWork));
			}
		}
	};
	
	/**
	 * Checks run in order and stop at the first failure with a toast: start date, end date, day
	 * count when looping, then a day count above zero. For example, "0" or "-3" in the day field
	 * is refused, while "7" becomes an interval of 7 days.
	 */
	private void publishPlan(Integer confirmFlag){
		SendPlanTo planTo = new SendPlanTo();
		// 1、判断是否为空
		// 开始时间
		if (Utils.isEmpty(startTimeView.getText().toString())) {
			showToast(context, "开始日期不能为空");
			return;
		}
		// 结束时间
		if (Utils.isEmpty(endTimeView.getText().toString())) {
			showToast(context, "截止日期不能为空");
			return;
		}
		// 天数
		if (loopCheckBox.isChecked() == true) {
			if (Utils.isEmpty(dayEdit.getText().toString())) {
				showToast(context, "计划周期不能为空");
				return;
			}
		}
		// 2、自定义数据校验
		// 循环天数必须大于0
		if (!Utils.isEmpty(dayEdit.getText().toString())) {
			if (Integer.valueOf(dayEdit.getText().toString()) <= 0) {
				showToast(context, "循环天数必须大于0");
				return;
			}
		}

		// 3、保存数据
		// 设置时间
		String startTime = startTimeView.getText().toString().concat(" 00:00:00.0");
		String endTime = endTimeView.getText().toString().concat(" 00:00:00.0");
		// Without a plansBean the plan name, illness id, plan id and result id stay unset.
		if (plansBean != null) {
		// 设置项目名称
		planTo.setResultName(plansBean.getPlanName());
		// 设置项目id
		planTo.setIllnessId(plansBean.getServiceIllnessId());
		}
		// 设置医生id
		planTo.setDoctorId(uid);
		// 设置循环功能参数（1，循环计划 0，非循环计划）
		planTo.setIsloop(isLoop);
		if (plansBean != null) {
		// 设置服务计划主体id
		planTo.setPlanId(plansBean.getTid());
		// 设置服务计划项目主体id
		planTo.setTid(plansBean.getPlanResultId());
		}
		// 设置患者id
		planTo.setPatientId(patientid);
		// 设置开始时间
		planTo.setStartPeriod(startTime);
		// 设置结束时间
		planTo.setEndPeriod(endTime);
		// 设置医生说
		if (!Utils.isEmpty(doctorSaysEdit.getText().toString())) {
			planTo.setRemark(doctorSaysEdit.getText().toString());
		}
		// 设置循环天数
		if (!Utils.isEmpty(dayEdit.getText().toString())) {
			planTo.setIntervalDay(Integer.parseInt(dayEdit.getText().toString()));
		}

		if (NetUtil.checkNet(context)) {
			// Medication path: the plan travels inside a UseMedicineTo together with the rows from
			// useMedicineView, with a medicine flag of 1.
			if (type.equals("1")) // 发用药
			{
				try {
					// The progress dialog opens before validate, so the catch below closes it when
					// validating or building the request throws; the exception message becomes the
					// toast.
					showDialog("正在发布...");
					useMedicineView.validate();// 验证

					UseMedicineTo useMedicineTo = new UseMedicineTo();
					useMedicineTo.setPlanDetail(planTo);
					planTo.setMedicine(1);
					useMedicineTo.setMedicineValues(useMedicineView.getData());
					Map<String, Object> param = new HashMap<String, Object>();
					// 将token添加到MAP
					param.put("token", token);

					// On this path the confirm flag goes into the plan body, whereas the index
					// path sends it as a request parameter.
					if (confirmFlag != null && confirmFlag == 1) {
						planTo.setConfirm(1);
					}
					sendMode = 2;
					stringRequest = stringCallback.request(useMedicineTo, 2, param,false);
					stringRequest.sendBody();
				} catch (Exception e) {
					showToast(context, e.getMessage());
					dismiss();
				}
			} else {
				// Index paths use medicine flag 2 for follow-up and 0 for observation; remark and
				// interval are set again here with the same values as above.
				if (type.equals("3")) // 随访
				{
					planTo.setMedicine(2);
				}
				if (type.equals("2")) {// 观察项
					planTo.setMedicine(0);
				}
				// 设置医生说
				if (!Utils.isEmpty(doctorSaysEdit.getText().toString())) {
					planTo.setRemark(doctorSaysEdit.getText().toString());
				}
				// 设置循环天数
				if (!Utils.isEmpty(dayEdit.getText().toString())) {
					planTo.setIntervalDay(Integer.parseInt(dayEdit
							.getText().toString()));
				}

				// 创建List对象用于判断项目是否选中
				List<String> _isSelectedList = new ArrayList<String>();
				// 验证集合中项目是否有选中
				for (int i = 0; i < indexsList.size(); i++) {
					if (indexsList.get(i).getSelect() == 1) {
						_isSelectedList.add("1");
					}
				}
				if (_isSelectedList.size() < 1) {
					showToast(context, "请勾选项目名");
					dismiss();
					return;
				} else {

					// 将主观描述必选的设置选中
					for (int i = 0; i < indexsList.size(); i++) {
						if (indexsList.get(i).getCode().equals("2")) {// 主观描述
							indexsList.get(i).setSelect(1);
							_isSelectedList.add("1");
						}
					}

					// 3、填充集合项目
					for (int i = 0; i < indexsList.size(); i++) {
						// 创建实体对象并添加到集合
						IndexEntity indexEntity = new IndexEntity();
						// 判断勾选项目是否为选中状态

						if (indexsList.get(i).getSelect() == 1) {
							// 设置集合内项目主体id
							indexEntity.setTid(indexsList.get(i).getTid());
							// 判断是否为主观描述
							if (indexsList.get(i).getCode().equals("1")) {// 主观描述
							
																				// 设置主观描述
								View view=projectListView.getChildView(i);
							
								EditText ed=(EditText)view.findViewById(R.id.et_ms);
									
								LogUtil.i("ed====="+ed.getText());
								
								// The remark comes from indexsList, which the adapter's text
								// watcher keeps current, not from the EditText looked up above,
								// which is only logged.
								indexEntity.setRemark(indexsList.get(i)
										.getRemark());
							}

							// Each selected row adds one IndexEntity carrying its tid, so the
							// request lists exactly the selected indexes.
							planTo.getIndexs().add(indexEntity);
						}

					}
					
					Map<String, Object> param = new HashMap<String, Object>();
					// 将token添加到MAP
					param.put("token", token);
					
					// Only a confirmed resend carries confirm=1 as a parameter; the first attempt
					// leaves it out.
					if (confirmFlag != null && confirmFlag == 1) {
						param.put("confirm", confirmFlag);
					}
					
					
					sendMode = 1;
					showDialog("正在发布...");
					stringRequest = stringCallback.request(planTo, 2, param, false);
					stringRequest.sendBody();
				}
			}
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}

	// 异步请求新建计划服务计划项目返回数据
	private RequestCallback<String> stringCallback = new RequestCallback<String>() {
		@Override
		public String getAction() {
			// Both send paths post to this action; only the request body differs by type.
			return "/task/insertTask.action";
		}

		@Override
		public void callback(String data, int tag, Throwable e) {
			if (!Utils.isEmpty(data)) {
				final Activity activity=SendProjectActivity.this;
				// A non-empty response is handled here; an empty or null body closes the
				// progress dialog and shows an error below.
				if (JsonUtil.isSuccess(data)) {
					// Success closes the screen with RESULT_OK after an index plan, or with
					// APPLICATION_ACTIVITY (2) after a medication plan, according to the sendMode
					// set before posting.
					if (sendMode == 1) // 发项目
						activity.setResult(RESULT_OK);
					else
						activity.setResult(APPLICATION_ACTIVITY);
					finish();
				} else {
					try {
						JSONObject json = new JSONObject(data);

						// A resultCode of -7 asks the doctor to confirm: the server message
						// appears in a dialog whose OK sends the same form again with confirm 1.
						// Any other code shows the message as a toast.
						if (json.getInt("resultCode") == -7) {
							// 提示是否继续发送，如果是继续发送，再发一次
							showConfirmDialog(json.getString("resultMessage"));

						} else {
							showToast(context, json.getString("resultMessage"));
						}
						dismiss();
					} catch (JSONException e1) {
						// If the body is not JSON or lacks these keys, the progress dialog closes
						// without a message.
						dismiss();				
					}
				}
			} else {
				showToast(context, getString(R.string.data_receive_fail));
				dismiss();
			}
		};
	};

	private RequestCallback<ArrayList<IndexsBean>> indexsCallback = new RequestCallback<ArrayList<IndexsBean>>() {
		@Override
		public String getAction() {
			return "/plan/findIndexs.action";
		}

		@Override
		public void callback(ArrayList<IndexsBean> data, int tag, Throwable e) {
			// A null list leaves any earlier rows in place and shows a receive-failure toast; the
			// progress dialog closes either way.
			if (data != null) {
				indexsList.clear();
				indexsList.addAll(data);
				adapter.notifyDataSetChanged();
			} else {
				showToast(context, getString(R.string.data_receive_fail));
			}
			dismiss();
		};
	};
	private RequestCallback<ArrayList<UnitEntity>> unitCallback = new RequestCallback<ArrayList<UnitEntity>>() {
		@Override
		public String getAction() {
			return "/plan/findUnit.action";
		}

		@Override
		public void callback(ArrayList<UnitEntity> data, int tag, Throwable e) {
			// The units are set before addMedicine, so the empty medicine row added here can offer
			// them.
			if (data != null) {
				useMedicineView.setDrugUnits(data);
				useMedicineView.addMedicine(null, 1);
			} else {			
				showToast(context, getString(R.string.data_receive_fail));
			}
			dismiss();
		};
	};

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView,final ViewGroup parent) {
			// A new row view is inflated on every call, and each call attaches new listeners bound
			// to this position.
			convertView = View
					.inflate(context, R.layout.item_checkbox, null);
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			CheckBox isMustBox = (CheckBox) convertView
					.findViewById(R.id.cb_ismust);
			EditText et_ms = (EditText) convertView.findViewById(R.id.et_ms);
			String name = null;
			// The checkbox mirrors the row's select flag, where 1 means checked.
			if (indexsList.get(position).getSelect() == 1)
				checkBox.setChecked(true);
			else
				checkBox.setChecked(false);

			name = indexsList.get(position).getName();
			et_ms.setText(indexsList.get(position).getRemark());
			// On follow-up plans, every row with a non-empty name other than "主观描述" hides its
			// checkbox, and the must box shows the row's isMust flag; other types hide the must
			// box.
			if (type.equals("3")) {// 随访
				if (!Utils.isEmpty(indexsList.get(position).getName())
						&& !indexsList.get(position).getName()
								.equals("主观描述")) {
					checkBox.setVisibility(View.GONE);
				}
				if (indexsList.get(position).getIsMust() == 1)
					isMustBox.setChecked(true);
				else
					isMustBox.setChecked(false);
			} else
				isMustBox.setVisibility(View.GONE);
			// Every row writes checkbox changes back to indexsList; only the "主观描述" row also
			// writes its text changes back.
			if (!Utils.isEmpty(indexsList.get(position).getName())
					&& indexsList.get(position).getName().equals("主观描述")) {
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							indexsList.get(position).setSelect(1);
						} else {
							indexsList.get(position).setSelect(0);
							// Unchecking clears the description. The EditText is found through the
							// list's grandparent view, and the stored remark and select flag are
							// reset to empty and 0.
							View view = (View) parent.getParent().getParent();
							((EditText) view.findViewById(R.id.et_ms))
									.setText("");
							indexsList.get(position).setRemark("");
							indexsList.get(position).setSelect(0);
						}
					}
				});
				et_ms.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Each keystroke copies the full text into the row's remark, which
						// publishPlan sends for code "1" rows.
						indexsList.get(position).setRemark(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

			} else {
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						indexsList.get(position).setSelect(isChecked ? 1 : 0);
					}
				});
			}

			checkBox.setText(name);
			return convertView;

		}

		@Override
		public long getItemId(int position) {
			// getItemId and getItem return fixed placeholders; the list relies on getCount and
			// getView.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return indexsList.size();
		}
	};

	/**
	 * 显示一个时间拨号器
	 * 
	 * @param b
	 *            实际是一个TextView
	 */
	final void showTimePicker(TextView b, int type) {
		// The date fields are looked up again each time, so DateConfirmListener writes into the
		// current views.
		startTimeView = (TextView) findViewById(R.id.tv_start_time_project);
		endTimeView = (TextView) findViewById(R.id.tv_end_time_project);

		if (timePickerDialog == null) {
			timePickerDialog = new DatePickerDialog(context, pickerListener);
		}
		timePickerDialog.setConfirmClickListener(new DateConfirmListener(type));
		timePickerDialog.setCancelClickListener(new DateCancelListener());
		timePickerDialog.show();
	}

	/**
	 * 监听时间拨号器的点击事件
	 */
	DateChangeListener pickerListener = new DateChangeListener() {
		@Override
		public void getActualMaximum(DatePickerDialog picker, int max) {			
		}

		@Override
		public void setYear(DatePickerDialog picker, int year) {
		}

		@Override
		public void setMonth(DatePickerDialog picker, int month) {
		}

		@Override
		public void setDay(DatePickerDialog picker, int day) {
		}

		@Override
		public void confirm(DatePickerDialog picker, final String date) {
		}

		@Override
		public void cancel(DatePickerDialog picker, String date) {

		}

		@Override
		public void after(DatePickerDialog picker, String date) {
			// Only after() acts, stretching the picker to the full parent width; the other
			// callbacks do nothing.
			picker.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		}

		@Override
		public void before(DatePickerDialog picker, String date) {
			
		}
	};

	// 确认所选日期，1为开始日期，2为截止日期
	class DateConfirmListener implements View.OnClickListener {
		private final int timeType;

		DateConfirmListener(int timeType) {
			this.timeType = timeType;
		}

		@Override
		public void onClick(View v) {
			// A timeType of 1 writes the picked date into the start field; any other value writes
			// the end field.
			if (timeType == 1) {
				startTimeView.setText(timePickerDialog.getDate());
			} else {
				endTimeView.setText(timePickerDialog.getDate());
			}
			timePickerDialog.dismiss();
		}
	}

	class DateCancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			timePickerDialog.dismiss();
		}
	}

	class LoopCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// This listener tells the loop box and the forever box apart by identity.
			if (buttonView == loopCheckBox) {
				// The interval row is shown only while looping, which matches publishPlan
				// requiring a day count only when the loop box is checked.
				isLoop = isChecked ? 1 : 0;
				if (isChecked) {
					timeNumLayout.setVisibility(View.VISIBLE);
				} else {
					timeNumLayout.setVisibility(View.GONE);
				}
			}
			// Checking the forever box puts "永久" in the end field, which passes the empty end-date
			// check; unchecking empties the field again.
			if (buttonView == (CheckBox) findViewById(R.id.cb_isforever)) {
				TextView endTimeTV = (TextView) findViewById(R.id.tv_end_time_project);
				if (isChecked) {
					endTimeTV.setText("永久");

				} else {
					endTimeTV.setText("");
				}
			}
		}
	}

	class SureClickListener implements android.view.View.OnClickListener {
		private final Dialog dialog;

		SureClickListener(Dialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Rerunning publishPlan with 1 resends the whole form from its current values, now
			// carrying the confirm flag.
			publishPlan(1);
		}
	}

	class CancelClickListener implements android.view.View.OnClickListener {
		private final Dialog dialog;

		CancelClickListener(Dialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * 提醒用户确认信息
	 * 
	 * @param msg
	 */
	public void showConfirmDialog(String msg) {

		// The dialog uses the exit-dialog layout with the server message as its text. OK reruns
		// the send, while Cancel or a tap outside only closes it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_exit, null);
		Button btnSure = (Button) layout.findViewById(R.id.btnSure);
		Button btnCancle = (Button) layout.findViewById(R.id.btnCancel);
		TextView tvshow = (TextView) layout.findViewById(R.id.tvshow);// 内容
		tvshow.setText(msg);
		// 确定
		btnSure.setOnClickListener(new SureClickListener(dialog));
		// 取消
		btnCancle.setOnClickListener(new CancelClickListener(dialog));

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 获取屏幕的相关属性
		Display display = getWindowManager().getDefaultDisplay();
		// 得到窗口的属性
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// 设置宽度
		lp.width = display.getWidth() - 40;
		// The attributes are changed after show() and written back, so the width becomes the
		// screen width minus 40 pixels; for example, 720 becomes 680.
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void fillData() {
		// Opens the progress dialog that the unit or index callback closes. Medication plans
		// request drug units with parentId=0, and other plans request the indexes for plansBean's
		// tid, so plansBean must be set for those types.
		showDialog();
		if (type.equals("1")) {
			String url="token=".concat(token.concat("&parentId=0"));
			unitRequest = unitCallback.request(url, 2,true);
			unitRequest.sendQuery();
		} else
		{
			String url="token=".concat(token.concat("&planId="+plansBean.getTid()));
			indexsRequest = indexsCallback.request(url, 2,true);
			indexsRequest.sendQuery();
		}
	}
	/***
	 * 获取所有控件
	 */
	@Override
	public void findView() {

		sendButton = (Button) findViewById(R.id.btn_send_project);
		startTimeView = (TextView) findViewById(R.id.tv_start_time_project);
		endTimeView = (TextView) findViewById(R.id.tv_end_time_project);
		foreverLayout = findViewById(R.id.rl_isforever);
		timeNumLayout = (RelativeLayout) findViewById(R.id.rl_timenum);
		loopCheckBox = (CheckBox) findViewById(R.id.cb_isloop);

		sendButton.setOnClickListener(clickListener);
		startTimeView.setOnClickListener(clickListener);
		endTimeView.setOnClickListener(clickListener);

		dayEdit = (EditText) findViewById(R.id.et_day);// 天数
		doctorSaysEdit = (EditText) findViewById(R.id.et_doctorsays);// 医生说

		scrollView = (ScrollView) findViewById(R.id.sv_sendproject);
		scrollView.scrollBy(0, 0);

		if (!Utils.isEmpty(type)) {
			if (type.equals("1")) // 发用药
			{
				useMedicineView = (UseMedicineView) findViewById(R.id.lv_usemedicine);
				// On a re-send, fields are filled from the bean before the loop listener is
				// attached at the end of findView, so setChecked does not fire it and the
				// visibility and isLoop are set by hand.
				if (againSendType.equals("2")&&useMedicineBean!=null) {
					if (!Utils.isEmpty(useMedicineBean.getPlanDetail()
							.getRemark())) {
						doctorSaysEdit.setText(useMedicineBean.getPlanDetail()
								.getRemark());
					}
					if (!Utils.isEmpty(String.valueOf(useMedicineBean
							.getPlanDetail().getIsloop()))
							&& useMedicineBean.getPlanDetail().getIntervalDay() > 0) {
						loopCheckBox.setChecked(true);
						timeNumLayout.setVisibility(View.VISIBLE);
						isLoop = 1;
						dayEdit.setText(String.valueOf(useMedicineBean
								.getPlanDetail().getIntervalDay()));
					}
					// Dates are copied only when both ends are present.
					if (!Utils.isEmpty(useMedicineBean.getPlanDetail()
							.getStartPeriod())
							&& !Utils.isEmpty(useMedicineBean.getPlanDetail()
									.getEndPeriod())) {
						startTimeView.setText(useMedicineBean.getPlanDetail()
								.getStartPeriod());
						endTimeView.setText(useMedicineBean.getPlanDetail()
								.getEndPeriod());
					}
					useMedicineView.setUseMedicineDatas(useMedicineBean
							.getMedicineValues());
				} else {
					// A new medication plan starts with one empty medicine row.
					useMedicineView.addMedicine(null, 1);
				}

			} else {
				if (againSendType.equals("2")&&taskResult!=null) {
					if (!Utils.isEmpty(taskResult.getRemark())) {
						doctorSaysEdit.setText(taskResult.getRemark());
					}
					if (!Utils.isEmpty(String.valueOf(taskResult.getIsloop()))
							&& taskResult.getIntervalDay() > 0) {
						loopCheckBox.setChecked(true);
						timeNumLayout.setVisibility(View.VISIBLE);
						isLoop = 1;
						dayEdit.setText(String.valueOf(taskResult
								.getIntervalDay()));
					}
					if (!Utils.isEmpty(taskResult.getStartPeriod())
							&& !Utils.isEmpty(taskResult.getEndPeriod())) {
						startTimeView.setText(taskResult.getStartPeriod());
						endTimeView.setText(taskResult.getEndPeriod());

					}
				}
				// The index list uses the shared adapter, which draws from the indexsList that
				// fillData fills later.
				projectListView = (JListView2) findViewById(R.id.lv_cb);
				// 添加
				projectListView.setAdapter(adapter);
			}
		}
		// 循环选项更改时，显示或隐藏循环天数
		loopCheckBox.setOnCheckedChangeListener(new LoopCheckChangeListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// 获得传递过来的type
		Bundle bundle = getIntent().getExtras();
		// The extras bundle must exist, and type must be set before findView and fillData, which
		// both branch on it.
		type = bundle.getString("type");
		againSendType = bundle.getString("againSendType");
		SharedPreferences perf = this.context.getSharedPreferences(
				"patientInf", Context.MODE_PRIVATE);
		// The patient's service period is read from the "patientInf" preferences into fields.
		serviceStartTime = perf.getString("service_start", null);
		serviceEndTime = perf.getString("service_end", null);

			// All three beans are read whatever the type, and each may be null when the caller did
			// not pass it.
			plansBean = (PlansBean) getIntent().getSerializableExtra(
					"plansBean");
			taskResult = (TodayTaskResult) getIntent().getSerializableExtra(
					"task");
			useMedicineBean = (UseMedicineBean) getIntent().getSerializableExtra(
					"useMedicineBean");
		
		// 初始化标题
		if (type != null) {
			if (type.equals("1")) // 发用药
			{
				setContentView(R.layout.send_usemedicine_view);
				initTitle("用药");
			} else {
				
				setContentView(R.layout.send_normal_view);
				
				// Html.fromHtml turns markup in the plan name into styled text, and concatenating
				// "" turns it into a plain String for the title.
				initTitle(Html.fromHtml(plansBean.getPlanName())+ "");
				
				normalLayout = (LinearLayout)findViewById(R.id.lay_normal); 
				
				// Observation plans get the blue frame background, while follow-up plans keep the
				// layout's own.
				if (!type.equals("3"))
					// 项目的背景
					normalLayout.setBackgroundResource(R.drawable.ic_blue_frame);
			}
		}
		// findView must run after setContentView because it looks up the layout's views.
		findView();
		if (NetUtil.checkNet(context)) {
			fillData();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Page analytics record this screen under the fixed name "SplashScreen" between onResume
		// and onPause.
		MobclickAgent.onPageEnd("SplashScreen"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
