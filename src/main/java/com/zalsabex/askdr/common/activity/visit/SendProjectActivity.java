/*
 * Lets a doctor fill in and publish a follow-up plan for one patient: a medicine plan when the
 * intent's "type" extra is "1", otherwise a plan built from a list of indexes. onCreate reads the
 * intent extras and picks the layout. findView binds the widgets and, when againSendType is "2",
 * pre-fills them from an earlier plan. fillData then loads either the drug units or the plan's
 * indexes. submitPlan checks the dates and loop days and builds a SendPlanTo, which goes to
 * publishDrugPlan or publishPlanPackage as Gson JSON. A server failure code of 1201 opens a dialog
 * whose confirm calls submitPlan(1) again; a success sets the activity result and finishes.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.visit.view.UseMedicineView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.IndexEntity;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.PlansBean;
import com.zalsabex.askdr.common.bean.visit.SendPlanTo;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.UnitEntity;
import com.zalsabex.askdr.common.bean.visit.UseMedicineBean;
import com.zalsabex.askdr.common.bean.visit.UseMedicineTo;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.JListView2;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 推送项目页面
 */
public class SendProjectActivity extends BaseActivity{
	private ScrollView scrollView;//滚动视图
	private String patientId;//就诊人id
	private String doctorId;//医生id
	private TextView startTimeView;//开始时间
	private TextView endTimeView;//结束时间
	private EditText doctorSaysEdit;//医嘱
	private LinearLayout foreverLayout;//永久
	private RelativeLayout timeNumLayout;//周期
	private EditText dayEdit;//天
	private String planType;//方案类型
	private Button publishButton;//发布按钮
	private CheckBox loopCheckBox;//循环check
	private LinearLayout normalLayout;//正常线性布局
	/**
	 * Kept in step with loopCheckBox by its change listener and by the resend pre-fill, and sent
	 * as the plan's isloop value.
	 */
	private int loopFlag;//循环判断标志位0.不循环1循环
	/**
	 * Null until the date picker reports its first change, and not reset after a date is
	 * confirmed.
	 */
	private String selectedDate;//选择的时间
	private Context context;//上下文
	DatePickerDialog datePickerDialog;//时间选择控件
	private JListView2 indexListView;//指标列表
	private List<IndexsBean> indexs=new ArrayList<IndexsBean>();//数据列表
	private PlansBean plansBean;//方案
	private String serviceStart;
	private String serviceEnd;
	private UseMedicineView medicineView;//用药控件
	private int publishMode;// 1 基本方案 2用药方案
	private int confirmFlag;//是否强制确认发布
	private String commonProjectId;//项目id
	private TodayTaskResult taskResult;//再次推送
	private UseMedicineBean useMedicineBean;//再次推送参数
	/**
	 * The value "2" switches on the resend path: the form is pre-filled, success returns RESULT_OK
	 * with INTENT_DATA_FIVE = 2002, and a medicine plan reuses the earlier plan result id.
	 */
	private String againSendType;//参数

	/**
	 * Extras are read before any view work, because findView and fillData branch on planType,
	 * againSendType, plansBean and the earlier plan objects.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Bundle bundle = getIntent().getExtras();
		planType = bundle.getString("type");//获取方案类型
		againSendType=bundle.getString("againSendType");//再次推送参数
		doctorId = getTid();//获取医生id
		serviceStart = (String) SPUtils.get(this, "service_start","");//获取服务开始时间
		serviceEnd = (String) SPUtils.get(this, "service_end","");//获取服务结束时间
		plansBean = (PlansBean) getIntent().getSerializableExtra("plansBean");//获取方案实体
		patientId=getIntent().getStringExtra("INTENT_DATA");//获取就诊人id
		commonProjectId=getIntent().getStringExtra("INTENT_DATA_EIGHT");//获取公共项目数据
		taskResult=(TodayTaskResult) getIntent().getSerializableExtra("task");//获取方案历史项目实体
		useMedicineBean=(UseMedicineBean) getIntent().getSerializableExtra("useMedicineBean");//获取用药方案历史项目实体
		// For a medicine resend, a non-empty patient id from the earlier plan detail replaces the
		// one passed in INTENT_DATA.
		if(useMedicineBean!=null){
			TodayTaskResult todayTaskResult=useMedicineBean.getPlanDetail();
			if(todayTaskResult!=null){
				String patientID=todayTaskResult.getPatientId();//获取patientid
				if(!StringUtils.isEmpty(patientID)) {
					patientId = todayTaskResult.getPatientId();//获取patientid
				}
			}
		}
		// Type "1" gets the medicine layout; every other type gets the normal layout, and only
		// types other than "3" get the framed background.
		if (planType != null) {
			if (planType.equals("1")) {//用药
				setContentView(R.layout.send_usemedicine_visit_view);
				setTitle("用药",true);
			} else {
				setContentView(R.layout.send_normal_view);
				// Html.fromHtml turns the plan name's markup into styled text, and appending ""
				// turns it into a String for setTitle.
				setTitle(Html.fromHtml(plansBean.getPlanName())+"");//设置方案名称
				normalLayout=(LinearLayout) findViewById(R.id.lay_normal);//常规
				if(!planType.equals("3")) {//不是医嘱类型
					normalLayout.setBackgroundResource(R.drawable.ic_blue_frame);//圆角矩形框
				}
			}
		}
		// 初始化控件
		findView();
		// 填充数据
		fillData();

	}
	/**
	 * @Description 初始化view
	 */
	@Override
	public void findView() {
		// Binds the widgets shared by both layouts first, then the type-specific widget. It must
		// run before fillData, whose callbacks write into medicineView or indexListView.
		publishButton = (Button) findViewById(R.id.btn_send_project);//发布按钮
		startTimeView = (TextView) findViewById(R.id.tv_start_time_project);//开始时间
		endTimeView = (TextView) findViewById(R.id.tv_end_time_project);//截止时间
		foreverLayout=(LinearLayout) findViewById(R.id.rl_isforever);
		timeNumLayout=(RelativeLayout)findViewById(R.id.rl_timenum);
		loopCheckBox=(CheckBox) findViewById(R.id.cb_isloop);
		publishButton.setOnClickListener(clickListener);
		startTimeView.setOnClickListener(clickListener);
		endTimeView.setOnClickListener(clickListener);
		dayEdit=(EditText) findViewById(R.id.et_day);//循环天数
		doctorSaysEdit=(EditText) findViewById(R.id.et_doctorsays);//医嘱
		scrollView=(ScrollView) findViewById(R.id.sv_sendproject);//滚动视图
		scrollView.scrollBy(0, 0);

		if(!StringUtils.isEmpty(planType)){
			if(planType.equals("1")){//用药
				medicineView=(UseMedicineView) findViewById(R.id.lv_usemedicine);//用药控件
				medicineView.setToken(getToken());//设置用户身份
				// On a medicine resend, the remark, loop, dates and medicine rows are restored
				// from the earlier plan detail; otherwise the view starts with one blank medicine
				// row.
				if("2".equals(againSendType)&& useMedicineBean!=null){
					if(!StringUtils.isEmpty(useMedicineBean.getPlanDetail().getRemark())){
						doctorSaysEdit.setText(useMedicineBean.getPlanDetail().getRemark());//设置医嘱

					}
					// The loop section is shown and filled only when the earlier plan had an
					// interval above zero. loopFlag is set here directly because the check
					// listener is not attached until the end of findView.
					if(!StringUtils.isEmpty(String.valueOf(useMedicineBean.getPlanDetail().getIsloop())) && useMedicineBean.getPlanDetail().getIntervalDay()>0){
						loopCheckBox.setChecked(true);
						timeNumLayout.setVisibility(View.VISIBLE);
						loopFlag=1;
						dayEdit.setText(String.valueOf(useMedicineBean.getPlanDetail().getIntervalDay()));//设置循环天数
					}
					String startPeriod=useMedicineBean.getPlanDetail().getStartPeriod();
					String endPeriod=useMedicineBean.getPlanDetail().getEndPeriod();
					if(!StringUtils.isEmpty(startPeriod) && !StringUtils.isEmpty(endPeriod)){
						// The earlier periods are epoch milliseconds held as strings, so they are
						// formatted to yyyy-MM-dd to match the text the date picker writes.
						String startPeriodFormat= DateUtils.formatLongTime("yyyy-MM-dd", Long.valueOf(startPeriod));
						String endPeriodFormat=DateUtils.formatLongTime("yyyy-MM-dd",Long.valueOf(endPeriod));
						startTimeView.setText(startPeriodFormat);
						endTimeView.setText(endPeriodFormat);
					}
					medicineView.setUseMedicineDatas(useMedicineBean.getMedicineValues());
				}else {
					medicineView.addMedicineRow(null, 1);//增加一条记录
				}
			}else{
				// The index-plan resend restores the remark, loop and dates here. Its selected
				// indexes are restored later in loadIndexes, once the server list arrives.
				if("2".equals(againSendType) && taskResult!=null){
					if(!StringUtils.isEmpty(taskResult.getRemark())) {
						doctorSaysEdit.setText(taskResult.getRemark());//设置医嘱
					}
					if(!StringUtils.isEmpty(String.valueOf(taskResult.getIsloop())) && taskResult.getIntervalDay()>0){
						loopCheckBox.setChecked(true);
						timeNumLayout.setVisibility(View.VISIBLE);
						loopFlag=1;
						dayEdit.setText(String.valueOf(taskResult.getIntervalDay()));//设置循环天数
					}
					if(!StringUtils.isEmpty(taskResult.getStartPeriod())&& !StringUtils.isEmpty(taskResult.getEndPeriod()))
					{
						// Unlike the medicine branch, these periods are put into the views as they
						// come, without reformatting.
						startTimeView.setText(taskResult.getStartPeriod());//设置开始日期
						endTimeView.setText(taskResult.getEndPeriod());//设置结束日期
					}
				}
				indexListView=(JListView2) findViewById(R.id.lv_cb);
				// The adapter reads the shared indexs list, which stays empty until loadIndexes
				// fills it.
				indexListView.setAdapter(indexAdapter);
			}
		}
		//设置checkbox 点击事件
		loopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Hiding the cycle row does not clear dayEdit, so any day count already typed is
				// still checked and sent by submitPlan.
				if(isChecked){
					timeNumLayout.setVisibility(View.VISIBLE);
					loopFlag=1;
				}else{
					loopFlag=0;
					timeNumLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause(){
		super.onPause();
	}


	@Override
	public void fillData() {
		// The loading dialog opened here is dismissed by the load callbacks.
		showLoadingDialog();
		if(this.planType.equals("1"))
		{
			// The medicine path asks for units with parent id "0", and the index path asks for the
			// indexes of the chosen plan's tid.
			loadUnits(getToken(),String.valueOf(0));
		}else
		{
			loadIndexes(getToken(),plansBean.getTid());
		}
		
	}

	/**
	 * Builds and sends one publish request. confirm is null or 0 for a normal publish, and 1 when
	 * the user has agreed to force it after a 1201 reply.
	 */
	private void submitPlan(Integer confirm)
	{
		SendPlanTo plan =new SendPlanTo();
		
		// The checks run in order and stop at the first failure: start date, end date, day count
		// when looping, then a positive day count whenever one is typed, even with looping off.
		if(StringUtils.isEmpty(startTimeView.getText().toString()))
		{
			T.showShort(context,"开始日期不能为空");
			return;
		}
		if(StringUtils.isEmpty(endTimeView.getText().toString()))
		{
			T.showShort(context,"截止日期不能为空");
			return;
		}
		if(loopCheckBox.isChecked() && StringUtils.isEmpty(dayEdit.getText().toString()))
		{
			T.showShort(context,"计划周期不能为空");
			return;
		}
		if(!StringUtils.isEmpty(dayEdit.getText().toString()) && Integer.valueOf(dayEdit.getText().toString())<=0)
		{
			T.showShort(context,"循环天数必须大于0");
			return;
		}
		 
		// The picked text yyyy-MM-dd gets the suffix " 00:00:00.0", so both ends of the period
		// fall at midnight.
		String startTime=startTimeView.getText().toString().concat(" 00:00:00.0");
		String endTime=endTimeView.getText().toString().concat(" 00:00:00.0");
		plan.setResultName(plansBean.getPlanName());//方案结果名称
		plan.setIllnessId(plansBean.getServiceIllnessId());//疾病id
		plan.setDoctorId(doctorId);//医生id
		plan.setIsloop(loopFlag);//循环标志位
		plan.setPlanId(plansBean.getTid());//计划id
		if (!StringUtils.isEmpty(commonProjectId)) {
			plan.setFkCommonProjectTid(commonProjectId);//公共项目id
		}
		plan.setTid(plansBean.getPlanResultId());//方案结果id
		plan.setPatientId(patientId);//病人id
		plan.setStartPeriod(startTime);
		plan.setEndPeriod(endTime);
		if(!StringUtils.isEmpty(doctorSaysEdit.getText().toString())){
			plan.setRemark(doctorSaysEdit.getText().toString());//备注
		}
		if(!StringUtils.isEmpty(dayEdit.getText().toString())){
			plan.setIntervalDay(Integer.parseInt(dayEdit.getText().toString()));//循环间隔天数
		}
		// Exceptions thrown in this branch, including those from validateMedicineData, are shown
		// by their message and close the loading dialog.
		if(planType.equals("1"))//用药
		{
			try
			{
				showLoadingDialog("正在发布...");
				medicineView.validateMedicineData();//验证用药数据
				UseMedicineTo useMedicineDto =new UseMedicineTo();
				useMedicineDto.setPlanDetail(plan);
				// This is set after the plan is attached to useMedicineDto but before
				// serialization, so it still reaches the JSON sent.
				plan.setMedicine(1);//是否用药 1用药 转换是否用药标志
				useMedicineDto.setMedicineValues(medicineView.getData());
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("token", getToken());
				//判断是否强制发布
				if(confirm!=null && confirm==1){
					plan.setConfirm(1);
				}
				publishMode=2;//发布模式 2用药方案
				String resultID="";
				// resultID stays empty unless an earlier medicine plan detail was passed in; it is
				// used only when resending.
				if(useMedicineBean!=null) {
					TodayTaskResult todayTaskResult=useMedicineBean.getPlanDetail();
					if(todayTaskResult!=null){
						resultID=todayTaskResult.getPlanResultId();
					}

				}
				boolean isAgainSendType=false;
				// A resend always sets confirm to 1 and replaces the plan tid taken from plansBean
				// with the earlier result id.
				if("2".equals(againSendType)){//再次推送
					isAgainSendType=true;
					plan.setConfirm(1);//推送
					plan.setTid(resultID);//设置方案结果id

				}
				// Only planDetail and medicineValues are sent; useMedicineDto and map are not part
				// of the request.
				Gson gson=new Gson();
				String planDetail=gson.toJson(plan);//转换为json
				String medicineValues=gson.toJson(medicineView.getData());//获取用药控件输入的值
				publishDrugPlan(getToken(),planDetail,medicineValues,confirm,resultID,isAgainSendType);
			}catch (Exception e)
			{
				T.showShort(context,e.getMessage());
				dismissLoadingDialog();
			}
			
		}else 
		{
			// The medicine flag is 2 for type "3" and 0 for type "2"; any other type leaves it
			// unset.
			if (planType.equals("3")) {
				plan.setMedicine(2);//医嘱类型 2
			}
			if(planType.equals("2"))//检查
			{
				plan.setMedicine(0);//类型 0
			}
			
			if(!StringUtils.isEmpty(doctorSaysEdit.getText().toString())){
				plan.setRemark(doctorSaysEdit.getText().toString());//医嘱备注
			}
			if(!StringUtils.isEmpty(dayEdit.getText().toString())){
				plan.setIntervalDay(Integer.parseInt(dayEdit.getText().toString()));//循环天数
			}
			int j=0;
			List<String> selectList=new ArrayList<String>();
			// Indexes the user ticked and required indexes are counted before the check, so
			// required indexes alone let a plan through.
			for (int i=0;i<indexs.size();i++)
			{
				if(indexs.get(i).getSelect()==1 || "2".equals(indexs.get(i).getCode()))
				{
					selectList.add("1");
				}
			}
			if(selectList.size()<1){
				T.showShort(context,"请勾选项目名");
				dismissLoadingDialog();
				return;
			}
			// Required indexes (code "2") are forced to selected here, because their checkbox is
			// hidden and the user cannot tick them.
			for (;j<indexs.size();j++)
			{
				if(indexs.get(j).getCode().equals("2"))//1可选指标 2必填指标
				{
					indexs.get(j).setSelect(1);//必选
					selectList.add("1");
				}
			}
			// For example, with A optional, ticked and with remark "x", B required, and C optional
			// and unticked, the plan gets A with tid and remark, B with tid only, and nothing for
			// C.
			for(int i=0;i<indexs.size();i++)
			{
				IndexEntity indexEntity=new IndexEntity();
				if(indexs.get(i).getSelect()==1)
				{
					indexEntity.setTid(indexs.get(i).getTid());//设置索引id
					if(indexs.get(i).getCode().equals("1")){//可选
						indexEntity.setRemark(indexs.get(i).getRemark());//设置方案备注
					}
					plan.getIndexs().add(indexEntity);//添加实体
				}
			}
			String stageID="";
			Map<String,Object> mapone=new HashMap<String, Object>();
			mapone.put("token", getToken());
			// mapone is built but is not part of the request. The confirm flag is set on the
			// plan for index plans.
			if(confirm!=null && confirm==1) {
				mapone.put("confirm", confirm);//发布标记
				plan.setConfirm(1);
			}
			this.publishMode=1;
			showLoadingDialog("正在发布...");
			Gson gson=new Gson();
			// The index plan is sent as one JSON string under "tasks".
			String planStr=gson.toJson(plan);
			publishPlanPackage(getToken(),planStr,stageID);
		}
	}
	
	/**
	 * @Description 发布方案
	 * @param token 用户身份令牌
	 * @param tasks 方案任务
	 * @param changeStage 当前方案阶段
	 */
	public void publishPlanPackage(String token,String tasks,String changeStage){
		// On success the result is RESULT_OK with INTENT_DATA_FIVE = 2002 for a resend, and result
		// code 2 otherwise; the activity then finishes.
		BaseRequest<String> callback=new BaseRequest<String>(this.context) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				if(result!=null)
				{
					T.showShort(context,"发布成功！");
					if (!StringUtils.isEmpty(againSendType) && againSendType.equals("2")) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA_FIVE", 2002);//推送成功状态
						setResult(Activity.RESULT_OK, intent);
					}else {
						SendProjectActivity.this.setResult(2);
					}
					SendProjectActivity.this.finish();
					dismissLoadingDialog();
				}
			}
			@Override
			public void onFaild(String code, String msg) {
				// Code 1201 shows the server's message in a dialog. Confirm resubmits the form
				// with confirm = 1, and cancel or close do nothing more.
				if(String.valueOf(1201).equals(code))
				{
					DialogHelper.showReplyDialog(SendProjectActivity.this, "提示", msg, false, "取消", true, "确定", new DialogListener() {

						@Override
						public void onClose() {

						}

						@Override
						public void onConfirm() {
							submitPlan(1);
						}

						@Override
						public void onCancel() {

						}
					}).show();
				}
				else {
					T.showShort(context,msg);
				}
				// The loading dialog is dismissed in both branches, before the user answers any
				// dialog; a resubmit opens its own.
				SendProjectActivity.this.dismissLoadingDialog();
			}
		};
		HashMap<String,String> reqParms=new HashMap<String, String>();
		reqParms.put("token", this.getToken());
		reqParms.put("tasks",tasks);
		ApiRequest request=new ApiRequest("plan.publishPackage", reqParms, callback);
		request.send(context);
	}
	
	/**
	 * @Description 发布用药方案
	 * @param token 用户身份令牌
	 * @param planDetail 方案详细信息json
	 * @param medicineValues 用药数据json
	 * @param isConfirm 是否强制确认发布
	 * @param tid 方案结果id
	 * @param isRePublish 是否再次推送
	 */
	public void publishDrugPlan(String token,String planDetail,String medicineValues,Integer isConfirm,String tid,boolean isRePublish){
		// Handles success and failure as publishPlanPackage does, but sends to "plan.publishDrug"
		// with the plan and the medicine rows as separate JSON fields.
		BaseRequest<String> callback=new BaseRequest<String>(this.context) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				if(result!=null)
				{
					T.showShort(context,"发布成功！");
					if (!StringUtils.isEmpty(againSendType) && againSendType.equals("2")) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA_FIVE", 2002);//推送成功状态
						setResult(Activity.RESULT_OK, intent);
					}else {
						SendProjectActivity.this.setResult(2);
					}
					SendProjectActivity.this.finish();
					dismissLoadingDialog();
				}
			}
			

			
			@Override
			public void onFaild(String code, String msg) {
				if(code.equals(String.valueOf(1201)))
				{
					DialogHelper.showReplyDialog(SendProjectActivity.this, "提示", msg, false, "取消", true, "确定", new DialogListener() {

						@Override
						public void onClose() {

						}

						@Override
						public void onConfirm() {
							submitPlan(1);
						}

						@Override
						public void onCancel() {

						}
					}).show();
				}
				else 
				{
					T.showShort(context,msg);
				}
				dismissLoadingDialog();
			}
		};
		HashMap<String,String> reqParms=new HashMap<String, String>();
		reqParms.put("token", this.getToken());
		reqParms.put("planDetail",planDetail);
		reqParms.put("medicineValues", medicineValues);
		ApiRequest request=new ApiRequest("plan.publishDrug", reqParms, callback);
		request.send(context);
	}
	
	/**
	 * @Description 根据方案获取指标项
	 * @param token 用户身份令牌
	 * @param planId 方案id
	 */
	public void loadIndexes(String token,String planId){
		BaseRequest<IndexsBean> callback=new BaseRequest<IndexsBean>(this.context) {

			@Override
			public void onSuccess(ResultBaseBean<IndexsBean> result) {
				// The dialog is closed before the result is checked, so an empty or null reply
				// still clears it.
				dismissLoadingDialog();
				if(result!=null)
				{
					ArrayList<IndexsBean> indexList= result.getDataList();//获取返回指标列表
					if(indexList!=null){

						try {
						// On a resend, returned indexes whose tid matches one in the earlier plan
						// are marked selected and given that index's remark. The list is cleared
						// only on this path, so other calls add to whatever it already holds.
						if(!StringUtils.isEmpty(againSendType) && againSendType.equals("2") && taskResult.getIndexs().size()>0){
							indexs.clear();

							for (int i=0;i<taskResult.getIndexs().size();i++) {//再次推送列表
								for (int j=0;j<indexList.size();j++){//获取回来的数据
									if(taskResult.getIndexs().get(i).getTid().equals(indexList.get(j).getTid())) {
										IndexsBean bean=indexList.get(j);//指标实体
										bean.setSelect(1);//设置选中
										bean.setRemark(taskResult.getIndexs().get(i).getRemark());
									}
								}
							}
						}

							// Adds the returned beans themselves, so the adapter's watchers and
							// checkboxes change the same objects that submitPlan reads.
							indexs.addAll(indexList);//添加至列表
							indexListView.refresh();//刷新列表
							startTimeView.setFocusable(true);
							startTimeView.setFocusableInTouchMode(true);
							startTimeView.requestFocus();
						}catch (Exception e){
							// Any exception in the block above skips adding the new indexes; the
							// adapter is only told to redraw what it already holds.
							indexAdapter.notifyDataSetChanged();
						}

					}
				}
			}
			@Override
			public void onFaild(String code, String msg) {
				T.showShort(context, getResources().getString(R.string.tip_init_data_faild));
				dismissLoadingDialog();
			}
		};
		// Called before the request is sent; onSuccess reads getDataList() from the result.
		callback.isListData();
		HashMap<String,String> reqParms=new HashMap<String, String>();
		reqParms.put("token",getToken());
		reqParms.put("planId", planId);
		ApiRequest request=new ApiRequest("plan.findIndex", reqParms, callback);
		request.send(context);
	}
	
	/**
	 * @Description 查询用药单位
	 * @param token 用户身份令牌
	 * @param parentId 单位父Id
	 */
	public void loadUnits(String token,String parentId){
		BaseRequest<UnitEntity> callback=new BaseRequest<UnitEntity>(this.context) {

			@Override
			public void onSuccess(ResultBaseBean<UnitEntity> result) {
				if(result!=null)
				{
					ArrayList<UnitEntity> unitList= result.getDataList();//获取单位实体列表
					if(unitList!=null)
					{
						// The loading dialog is dismissed only once a unit list arrives;
						// exceptions thrown by setDrugUnits are ignored.
						dismissLoadingDialog();
						try
						{
							medicineView.setDrugUnits(unitList);
						}catch (Exception e){}
					}
				}
			}
			@Override
			public void onFaild(String code, String msg) {
				T.showShort(context, getResources().getString(R.string.tip_init_data_faild));
			}
		};
		callback.isListData();
		HashMap<String,String> reqParms=new HashMap<String, String>();
		reqParms.put("token",getToken());//用户身份令牌
		reqParms.put("parentId", parentId);//父id
		ApiRequest request=new ApiRequest("plan.unitItem.findUnitItem", reqParms, callback);
		request.send(context);
	}

	/**
	 * Views are inflated anew on each call, and convertView is not reused. Each row's widgets
	 * write straight back into its IndexsBean.
	 */
	private BaseAdapter indexAdapter=new BaseAdapter() {

		@Override
		public int getCount() {
			return indexs.size();
		}

		@Override
		public Object getItem(int position) {
			return indexs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type "3" plans use their own row layout; any other or empty type uses the follow-up
			// row layout.
			View view = null;
			if(StringUtils.isEmpty(planType)||!planType.equals("3")){
				view = getLayoutInflater().inflate(R.layout.follow_cb_item, parent, false);
			}else{
				view = getLayoutInflater().inflate(R.layout.doctor_say_cb_item, parent,false);
			}
			CheckBox cb_item = (CheckBox) view.findViewById(R.id.cb_ecg_item);
 			final RelativeLayout rl_another = (RelativeLayout) view.findViewById(R.id.rl_another);
			final EditText et_ms = (EditText) view.findViewById(R.id.et_ms);
			final IndexsBean bean=indexs.get(position);

			// The checkbox is set here before its change listener is attached below, so restoring
			// the state does not run that listener.
			if (bean.getSelect() == 1) {//当前列表项是否选中
				cb_item.setChecked(true);
				if (!StringUtils.isEmpty(bean.getRemark())){//如果输入框有输入则显示
					rl_another.setVisibility(View.VISIBLE);//可见
					et_ms.setText(bean.getRemark());
				}else {//不显示输入框
					rl_another.setVisibility(View.GONE);//不可见
				}
			}
			// Every edit copies the text into both remark and describe on the bean, so the text
			// survives scrolling and is picked up by submitPlan.
			et_ms.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					bean.setRemark(s.toString());
					bean.setDescribe(s.toString());//设置描述
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			if(!StringUtils.isEmpty(bean.getIndexName())){
				cb_item.setText(Html.fromHtml(bean.getIndexName()));
			}
			// Required rows hide their checkbox, since submitPlan selects them anyway.
			if (bean.getCode().toString().equals("2")) {
				cb_item.setVisibility(View.GONE);//必填 则不显示
			}
			// Ticking an optional ("1") row shows its remark box; ticking any other code hides it.
			cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {

					if(isCheck){
						bean.setSelect(1);//选择
						if(!StringUtils.isEmpty(bean.getCode())){//code 1-可选 2-必填
							if(bean.getCode().toString().equals("1")){
								rl_another.setVisibility(View.VISIBLE);//可选择
								bean.setCode("1");
							}else{
								rl_another.setVisibility(View.GONE);//不显示
							}
						}

					}else{
						// Unticking hides the box but leaves the remark on the bean.
						bean.setSelect(0);//未选择
						rl_another.setVisibility(View.GONE);//不显示
					}
				}
			});
			return view;
		}
	};

	/**
	 * 选择日期监听事件
	 */
	DatePicker.OnChangeListener dateChangeListener=new DatePicker.OnChangeListener() {
		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			// Pads month and day to two digits; month 3 and day 7 give "03" and "07", so
			// selectedDate matches the yyyy-MM-dd pattern used for parsing.
			String str_month=month+"";
			String str_day=day+"";
			if(month<10){
				str_month="0"+month;
			}
			if(day<10){
				str_day="0"+day;
			}
			selectedDate=years+"-"+str_month+"-"+str_day;
		}
	};

	/**
	 * @Description 日期选择器
	 * @param tv_time  时间文本
	 * @param type 0 开始时间，1结束时间
	 */
	private void pickDate(final TextView tv_time,final int type){
		// The two views are looked up again and assigned to the fields that the confirm handler
		// reads.
		startTimeView=(TextView) findViewById(R.id.tv_start_time_project);
		endTimeView=(TextView) findViewById(R.id.tv_end_time_project);
		// One dialog is created and reused, and each call replaces its confirm listener so that
		// the latest type is used.
		if(datePickerDialog==null){
			datePickerDialog=new DatePickerDialog(context, dateChangeListener);
		}
		datePickerDialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
				String nowtime=sdf1.format(new Date());
				// With no date picked yet, confirm just closes the dialog.
				if(selectedDate==null){
					datePickerDialog.dismiss();
					return;
				}
				try {
					Date selectTimeDate=sdf1.parse(selectedDate);//转换时间格式
					if(type==1){//如果为终止时间
						// An end date earlier than the start clears the end field and leaves the
						// dialog open. An end date equal to the start is accepted.
						Date startTimeDate=sdf1.parse(startTimeView.getText().toString());
						if(selectTimeDate.getTime()<startTimeDate.getTime()){
							endTimeView.setText("");
							T.showShort(context,"截止日期不能小于开始日期");
							return;
						}
						endTimeView.setText(selectedDate);
					}else {//如果为开始时间
						// Today's date is parsed back from its formatted text, so only whole days
						// are compared and a start of today is accepted; on rejection the dialog
						// stays open.
						if(selectTimeDate.getTime()<sdf1.parse(nowtime).getTime()){
							T.showShort(context,"开始日期不能小于当天日期");
							return;
						}
						startTimeView.setText(selectedDate);
					}


				} catch (ParseException e) {
					// A parse failure is only logged, and the dialog is still closed below.
					e.printStackTrace();
				}

				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}
			/**
			 * One listener serves the publish button and both date fields, telling them apart by
			 * view id.
			 */
			View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_send_project) {//发布按钮
				// confirmFlag is boxed into the confirm argument; a value of 1 would request a
				// forced publish.
				submitPlan(confirmFlag);
			} else if(v.getId()==R.id.tv_start_time_project){//开始日期
				pickDate(startTimeView,0);
			}else if(v.getId()==R.id.tv_end_time_project){//截止日期
				// The end-date picker needs a start date first, because its check parses the start
				// text.
				startTimeView =(TextView) findViewById(R.id.tv_start_time_project);
				if(StringUtils.isEmpty(startTimeView.getText().toString())){
					T.showShort(context,"请先输入开始日期");
				}else {
					pickDate(endTimeView,1);
				}

			}
		}

	};

}
