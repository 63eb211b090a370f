/*
 * Shows one patient's record to a doctor: a header with the patient's photo, sex, name, age and
 * phone from shared preferences, plus the illnesses the doctor serves for that patient, fetched
 * from the server. When userType is 1, onActivityCreated fills the header and calls onServiceData,
 * whose request callback findFalllist fills illnessList and two index-aligned name/stage lists.
 * Those three lists feed the illness spinner, the detail screen and the discharge and reminder
 * screens that onClick opens. The detail screen is started for result 22, and onActivityResult
 * reloads the list when it returns OK.
 */
package com.zalsabex.askdr.fragment.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.history.AllergyMedicineActivity;
import com.zalsabex.askdr.activitys.history.HistoryRemindActivity;
import com.zalsabex.askdr.activitys.history.IllnessDetailActivity;
import com.zalsabex.askdr.activitys.history.LeaveHospitalActivity;
import com.zalsabex.askdr.activitys.history.OtherIllnessActivity;
import com.zalsabex.askdr.activitys.history.PatientMessageActivity;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.bean.history.IllnessDetailBeanTo;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.scrollview.OnTurnListener;
import com.zalsabex.askdr.widget.scrollview.PullScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

@ActivityLayout(R.layout.fragment_history)
public class DoctorHistoryFragment extends BaseFragment implements
		BaseInterfaceActivity, OnTurnListener {
	/**
	 * Set to the host activity in onActivityCreated; the click handlers and preference reads use
	 * it as their Context.
	 */
	private Context context;
	@BindView(id = R.id.background_img)
	private ImageView mHeadImg;
	@BindView(id = R.id.scroll_view)
	private PullScrollView mScrollView;

	@BindView(canClick = true, id = R.id.iv_medical_historyhead)
	private CircleImageView iv_casehead;

	@BindView(canClick = true, id = R.id.tv_medical_historyname)
	private TextView tv_medical_historyname;// 患者姓名

	@BindView(canClick = true, id = R.id.tv_medical_historyage)
	private TextView tv_medical_historyage;// 年龄

	@BindView(canClick = true, id = R.id.tv_medical_historyphone)
	private TextView tv_medical_historyphone;// 手机号

	@BindView(canClick = true, id = R.id.iv_historygender)
	private ImageView iv_historygender;

	@BindView(canClick = true, id = R.id.rl_medical_historyallergy)
	private RelativeLayout rl_medical_historyallergy;// 过敏
	@BindView(canClick = true, id = R.id.rl_medical_historycase)
	private RelativeLayout rl_medical_historycase;// 基础病
	@BindView(canClick = true, id = R.id.rl_source_illness)
	private RelativeLayout rl_source_illness;
	@BindView(id = R.id.tv_service_count)
	TextView tv_service_count;// 当前进度
	@BindView(id = R.id.tv_doctor_service_illness)
	TextView tv_doctor_service_illness;// 服务疾病
	@BindView(canClick = true, id = R.id.lay_gohosptial)
	private LinearLayout lay_gohosptial;
	@BindView(canClick = true, id = R.id.lay_illnessdital)
	private LinearLayout lay_illnessdital;
	@BindView(id = R.id.view_jiao)
	ImageView view_jiao;
	@BindView(canClick = true, id = R.id.tv_serviceillness_detail)
	TextView tv_serviceillness_detail;// 服务疾病详情
	/**
	 * Id of the illness now shown; set from the first list item on load and from the chosen item
	 * in the spinner, then sent with the detail request.
	 */
	String illnessId;// 服务疾病ID
	String groupIllness;// 疾病归属
	/**
	 * Server result for the patient; arrayillness and arrayillnessCoutnt hold each item's name and
	 * stage at the same index, so a spinner index selects the matching entry in all three.
	 */
	List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();// 服务疾病
	ArrayList<String> arrayillness = new ArrayList<String>();
	ArrayList<String> arrayillnessCoutnt = new ArrayList<String>();
	/**
	 * Comma-joined fallIllMedicalTid values of every loaded illness, passed whole to the discharge
	 * screen.
	 */
	String fallIllMedicalTid;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context = getActivity();
		// The cast assumes this fragment is always hosted by FragmentMain; the stored reference is
		// used again by the back-key listener.
		ra = (FragmentMain) getActivity();
		ra.showRightIcon();
		ra.showLeftMenu();
		ra.showRightMenu();
		initLeftback(false);
		showRightSearch(false);
		// The pull scroll view takes the background image as its stretchable header and reports
		// turns to onTurn.
		mScrollView.setHeader(mHeadImg);
		mScrollView.setOnTurnListener(this);
		findView();
		if (getActivity() != null) {
			// Stores null under the "issupport" key, guarded because getActivity() is null once
			// the fragment is detached.
			SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
		}
		// The illness request needs the patient id from preferences, so it runs only for userType
		// 1, the same case in which findView fills the header.
		if (userType == 1) {
			onServiceData();
		}
		fillData();
	}
	@Override
	public void findView() {
		initTitle("患者病历");
		if (userType == 1) {
			if (!Utils.isEmpty(SharedPrefUtil.getPatienthead(context))) {
				String url = SharedPrefUtil.getPatienthead(context);
				ImageLoader2 imgLoader = new ImageLoader2(iv_casehead, 512,
						ImageLoader.CURRENT_ROOT_DIR,
						R.drawable.default_userhead);
				imgLoader.execute(url);
			}
			int patientSex = SharedPrefUtil.getPatientSex(getActivity());
			// 0 picks one gender drawable and 1 the other; any other value leaves the icon's
			// background unchanged.
			if(patientSex==0){
				iv_historygender.setBackgroundResource(R.drawable.iv_historynv);
			}else if(patientSex==1){
				iv_historygender.setBackgroundResource(R.drawable.iv_historynan);
			}
			
			if (!Utils.isEmpty(SharedPrefUtil.getPatientdispalyName(getActivity()))) {
				tv_medical_historyname.setText(SharedPrefUtil
						.getPatientdispalyName(getActivity()));
			}
			// -1 marks an unknown age, so the label keeps its layout text; otherwise it shows, for
			// example, 42 as "42岁".
			if (-1 != SharedPrefUtil.getPatientage(getActivity())) {
				tv_medical_historyage.setText(String.valueOf(SharedPrefUtil
						.getPatientage(getActivity())) + "岁");
			}

			if (!Utils.isEmpty(SharedPrefUtil.getPatientPhone(getActivity()))) {
				tv_medical_historyphone.setText(SharedPrefUtil
						.getPatientPhone(getActivity()));
			}

		}
		
		// The guide is shown only while nothing is stored under "isdoctorHistroyRead"; that key is
		// also handed to the dialog.
		if(getActivity()!=null&&Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(), "isdoctorHistroyRead"))){
			StringBuilder sb=new StringBuilder();
			sb.append("这里是您负责的疾病哦<br>")
			.append("<br>")
			.append("随访任务的数据会直接同步过来<br>")
			.append("<br>");
			// The dialog text uses <br> tags, and the callback ignores both results, so closing
			// the guide changes nothing here.
			guideDialog = new GuideDialog(getActivity(), sb.toString(), "isdoctorHistroyRead", Gravity.TOP | Gravity.LEFT,new ReturnCallback<Integer>() {
				@Override
				public void error(Throwable ex) {
					
				}
				@Override
				public void back(Integer boolvalue) {
					
				}
			});
			guideDialog.getWindow().setGravity(Gravity.TOP);
			// Touches outside the dialog do not close it, so the user has to dismiss the guide
			// itself.
			guideDialog.setCanceledOnTouchOutside(false);
			guideDialog.show();
		}
	}

	@Override
	public void onTurn() {

	}

	@Override
	public void fillData() {

	}


	/**
	 * 病历列表
	 */
	private RequestCallback<ArrayList<IllnessListBean>> findFalllist = new RequestCallback<ArrayList<IllnessListBean>>() {

		@Override
		public String getAction() {
			return "/fallIllMedical/findFallIllMedical.action";
		}

		@Override
		public Class<?> getType() {
			return IllnessListBean.class;
		}

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public void page(PageBean bean) {
			super.page(bean);
			pageNo = bean.getTotalPage();
		}

		@Override
		public void error(Throwable ex) {
			super.error(ex);
			dismiss();
		}

		@Override
		public void failure(int errorCode, String msg) {
			super.failure(errorCode, msg);
			dismiss();
		}

		@Override
		public void success(ArrayList<IllnessListBean> t) {
			// The lists are rebuilt rather than appended to, so a reload after the detail screen
			// returns does not duplicate entries.
			dismiss();
			illnessList.clear();
			illnessList.addAll(t);

			arrayillness.clear();
			arrayillnessCoutnt.clear();
			// Starts from null, so string concatenation writes "null" first: ids 5 and 7 build
			// "null,5,7", which the replace below turns into "5,7".
			fallIllMedicalTid = null;

			try {
				if (illnessList.size() > 0) {
					for (int i = 0; i < illnessList.size(); i++) {
						arrayillness.add(illnessList.get(i).getIllnessName());
						arrayillnessCoutnt.add(illnessList.get(i)
								.getStageName());
						fallIllMedicalTid = fallIllMedicalTid + ","
								+ illnessList.get(i).getFallIllMedicalTid();
					}
					// replace removes every "null," occurrence, so an item whose id is null is
					// dropped as well: 5, null, 7 gives "null,5,null,7" and then "5,7".
					if (!Utils.isEmpty(fallIllMedicalTid)&&fallIllMedicalTid.contains("null,")) {
						fallIllMedicalTid = fallIllMedicalTid.replace("null,",
								"");
					}

					// The first item is what the screen shows until another is picked in the
					// spinner.
					groupIllness = t.get(0).getGroupIllness();// 疾病归属
					if (!Utils.isEmpty(illnessList.get(0).getStageName())) {
						// Stage and illness names are parsed as HTML on first display.
						tv_service_count.setText(Html.fromHtml(illnessList.get(
								0).getStageName()));
					}
					if (!Utils.isEmpty(illnessList.get(0).getIllnessName())) {
						tv_doctor_service_illness.setText(Html.fromHtml(illnessList
								.get(0).getIllnessName()));
					}
					illnessId = illnessList.get(0).getIllnessId();
					// The detail link is offered only when the shown illness has a stage name.
					if (!Utils.isEmpty(illnessList.get(0).getStageName())) {
						tv_serviceillness_detail.setVisibility(View.VISIBLE);
					} else {
						tv_serviceillness_detail.setVisibility(View.GONE);
					}

					// The marker is shown only when there are two or more illnesses, the same case
					// in which tapping rl_source_illness opens the spinner.
					if (illnessList.size() == 1) {
						view_jiao.setVisibility(View.GONE);
					} else {
						view_jiao.setVisibility(View.VISIBLE);
					}
				} else {
					view_jiao.setVisibility(View.GONE);
					tv_serviceillness_detail.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 服务的疾病
	 */
	private void onServiceData() {
		// With no network only a toast is shown, and illnessList keeps its earlier contents.
		if (NetUtil.checkNet(context)) {
			showDialog("正在加载...");
			IllnessListBeanTo listto = new IllnessListBeanTo();
			listto.setToken(token);
			// These fixed filter values and the patient id stored in preferences select the
			// records the server returns.
			listto.setDataSource(1);
			listto.setDelflag(0);
			listto.setType(0);
			listto.setPatientId(SharedPrefUtil.getPatientId(getActivity()));
			findFalllist.request(listto, 2, true).start();
		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 22 is the request code used when the illness detail screen is opened from onClick.
			case 22:
				onServiceData();
				break;
			}
		}
	}

	@Override
	protected void onClick(View v) {
		if (v == lay_gohosptial) {
			// Both list-based screens need at least one loaded illness; otherwise a toast says no
			// served illness was found.
			if (illnessList != null && illnessList.size() > 0) {
				Intent intent = new Intent(context,
						LeaveHospitalActivity.class);
				intent.putExtra("fallIllMedicalTid", fallIllMedicalTid);
				startActivity(intent);
			} else {
				Utils.toast("未获取到服务疾病");
			}
		}
		
		if (v == lay_illnessdital) {
			if (illnessList != null && illnessList.size() > 0) {
				Intent intent = new Intent(context, HistoryRemindActivity.class);
				intent.putExtra("groupIllness", groupIllness);
				intent.putExtra("illnessname", illnessList.get(0).getIllnessName());// 服务疾病名称
				// Unlike the discharge screen, which gets the joined id string, this screen gets
				// the first item's single id along with the whole list.
				intent.putExtra("fallIllMedicalTid", illnessList.get(0).getFallIllMedicalTid());// 患者台账id
				intent.putExtra("illnessType", "0");
				intent.putExtra("type", "noapplyfor");// 是否申请过
				intent.putExtra("other", "no");
				// The cast is valid because illnessList is created as an ArrayList, which is
				// Serializable.
				intent.putExtra("illnessList", (Serializable) illnessList);
				startActivity(intent);
			} else {
				Utils.toast("未获取到服务疾病");
			}
		}
		if (v == rl_source_illness) {// 选择病
			// The spinner opens only with two or more names; with a single illness there is
			// nothing to choose.
			if (arrayillness.size() > 0 && arrayillness.size() != 1) {
				Utils.showSpinner(context, tv_doctor_service_illness,
						arrayillness.size(), arrayillness,
						new ReturnCallback<Integer>() {

							@Override
							public void error(Throwable ex) {

							}

							@Override
							public void back(Integer t) {
								tv_doctor_service_illness.setText(arrayillness
										.get(t));
								// Inside the spinner callback the stage text is set as plain text,
								// not through Html.fromHtml, and is kept when the chosen item has
								// no stage.
								if (!Utils.isEmpty(arrayillnessCoutnt.get(t))) {
									tv_service_count.setText(arrayillnessCoutnt
											.get(t));
								}
								illnessId = illnessList.get(t).getIllnessId();// 服务疾病ID

								if (!Utils.isEmpty(illnessList.get(t)
										.getStageName())) {
									tv_serviceillness_detail
											.setVisibility(View.VISIBLE);
								} else {
									tv_serviceillness_detail
											.setVisibility(View.GONE);
								}
							}
						});
			}
		}
		if (v == tv_serviceillness_detail) {// 服务详情
			// The request uses illnessId and the illness name currently shown, so it follows the
			// spinner choice rather than always the first item.
			IllnessDetailBeanTo detailBeanTo = new IllnessDetailBeanTo();

			detailBeanTo.setToken(token);// token
			detailBeanTo.setDoctorId(uid);
			detailBeanTo.setIllnessId(illnessId);
			detailBeanTo.setIllnessName(tv_doctor_service_illness.getText().toString());
			detailBeanTo.setPatientId(SharedPrefUtil.getPatientId(getActivity()));
			
			Intent intent = new Intent(getActivity(),
					IllnessDetailActivity.class);
			intent.putExtra("detailBean", detailBeanTo);
			startActivityForResult(intent, 22);
		}
		if (v == rl_medical_historyallergy) {// 过敏
			Intent intent = new Intent(context, AllergyMedicineActivity.class);
			startActivity(intent);
		}

		if (v == rl_medical_historycase) {// 基础病
			Intent intent = new Intent(context, OtherIllnessActivity.class);
			intent.putExtra("type", "othreIllness");
			startActivity(intent);
		}
		// The patient screen reads the stored patient bean and id from preferences, not from the
		// fetched illness data.
		if (v == iv_casehead) {// 头像
			Intent intent1 = new Intent(context, PatientMessageActivity.class);
			intent1.putExtra("patientBean", SharedPrefUtil.getPatientBean(getActivity()));
			intent1.putExtra("patient", SharedPrefUtil.getPatientId(getActivity()));
			intent1.putExtra("type", "1");
			startActivity(intent1);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 手动统计页面
		MobclickAgent.onResume(getActivity());
		// The root view must be focusable and focused for backKeyListener to receive the back key.
		getView().setFocusable(true);
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(backKeyListener);

	}
	private final View.OnKeyListener backKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-up of BACK is handled: it opens FragmentMain's left menu and consumes
			// the event; every other key is returned unhandled.
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				ra.showLeftItemMenu();
				return true;
			}
			return false;
		}
	};
}
