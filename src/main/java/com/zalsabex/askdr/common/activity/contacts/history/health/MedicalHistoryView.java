/*
 * Shows a patient's medical-history panel as a LinearLayout embedded in a host Activity. The panel
 * lists the patient's current illnesses and links to the hospitalisation, reminder, allergy,
 * past-history and stage-detail screens. When built for a doctor, the constructor requests the
 * illness list from the server. The success callback fills illnessList plus the parallel
 * illnessNames and stageNames lists, and sets up the panel from the first illness. Picking another
 * illness from the popup sets up the same widgets for that index and updates selectedIndex,
 * illnessId and currentFallIllMedicalTid, which the click handlers then put into the Intents they
 * send.
 */
package com.zalsabex.askdr.common.activity.contacts.history.health;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AllergyMedicineActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.HistoryRemindActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.IllnessDetailActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.LeaveHospitalActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.OtherIllnessActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.IllnessDetailBeanTo;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.RoleStageUtils;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener for every clickable child in initViews, so onClick tells
 * the clicks apart by view id.
 */
public class MedicalHistoryView extends LinearLayout implements View.OnClickListener {
	private boolean isDoctor;
	private Activity activity;
	private BaseApplication app;
	private View rootView;
	private RelativeLayout leaveHospitalLayout;
	private RelativeLayout caseLayout;
	private RelativeLayout allergyLayout;
	private LinearLayout illnessLayout;
	private View dividerView;
	private LinearLayout recordLayout;
	private LinearLayout goAndDetailLayout;
	private LinearLayout goHospitalLayout;// 去住院
	private TextView leaveHospitalText;
	private LinearLayout illnessDetailLayout;// 疾病提醒
	private TextView illnessDetailText;
	private TextView caseText;// 既往史
	private TextView allergyText;// 过敏用药
	private RelativeLayout sourceIllnessLayout;
	private LoadingDialog loadingDialog;
	private TextView recordLevelText;// 档案级别
	private TextView serviceCountText;// 服务剩余次数
	private RelativeLayout rightLayout;
	/**
	 * Filled only by the list request's success callback. Its positions line up with illnessNames
	 * and stageNames, so one popup index can be used in all three.
	 */
	private List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();
	/**
	 * Text shown in the illness picker popup, added in the same loop as stageNames.
	 */
	private ArrayList<String> illnessNames = new ArrayList<String>();
	private ArrayList<String> stageNames = new ArrayList<String>();
	private TextView serviceIllnessText;
	private ImageView arrowImage;
	private String illnessId;// 疾病ID
	private String groupIllness;// 是否是合并疾病
	private TextView serviceIllnessDetailText;// 服务包提醒
	/**
	 * Begins empty and is reset from the first illness, then from whichever illness the popup
	 * selects.
	 */
	private String currentFallIllMedicalTid="";
	/**
	 * Starts out null, so the first string append gives text that begins with "null,". The success
	 * callback strips that prefix after the loop.
	 */
	private String fallIllMedicalTids;
	private Button recordButton;//记录病史
	// 当前人ID和患者ID判断是否本人和添加的患者
	private String selfId;
	private String patientId;
	/**
	 * Builds the view tree before anything else because loadIllnessList and the visibility update
	 * both use the widgets that initViews looks up.
	 */
	public MedicalHistoryView(Activity activity, boolean isDoctor, String selfId,String patientId) {
		super(activity);
		this.activity = activity;
		this.app = BaseApplication.getInstance();
		this.isDoctor=isDoctor;
		this.selfId=selfId;
		this.patientId=patientId;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.health_app_record_view, null);
		addView(rootView);
		initViews();
		// Only the doctor path sends the request, so for other users the list stays empty and the
		// illness section stays hidden.
		if(isDoctor){
			loadIllnessList();
		}
		// 如果没有既往病 不显示疾病信息
		updateIllnessVisibility();
	}

	// 初始化UI界面数据
	private void initViews() {
		// 没有点击事件
		leaveHospitalLayout = (RelativeLayout) findViewById(R.id.rl_medical_historyleave);
		// 疾病信息
		illnessLayout = (LinearLayout) findViewById(R.id.lay_illness);
		dividerView = findViewById(R.id.viewone);
		recordLayout = (LinearLayout) findViewById(R.id.llRecord);
		recordButton=(Button) findViewById(R.id.btnRecord);
		// 去住院和疾病提醒
		goAndDetailLayout = (LinearLayout) findViewById(R.id.llGoAndDetail);
		// 去住院
		goHospitalLayout = (LinearLayout) findViewById(R.id.lay_gohosptial);
		goHospitalLayout.setOnClickListener(this);
		leaveHospitalText = (TextView) findViewById(R.id.tv_medical_historyleave);
		// 疾病提醒
		illnessDetailLayout = (LinearLayout) findViewById(R.id.lay_illnessdital);
		illnessDetailLayout.setOnClickListener(this);
		illnessDetailText = (TextView) findViewById(R.id.tv_illness_detail);
		// 既往史
		caseLayout = (RelativeLayout) findViewById(R.id.rl_medical_historycase);
		caseLayout.setOnClickListener(this);
		caseText = (TextView) findViewById(R.id.tv_medical_historycase);
		// 过敏用药
		allergyLayout = (RelativeLayout) findViewById(R.id.rl_medical_historyallergy);
		allergyLayout.setOnClickListener(this);
		allergyText = (TextView) findViewById(R.id.tv_medical_historyallergy);
		// 记录信息
		includedView = findViewById(R.id.include);
		sourceIllnessLayout = (RelativeLayout) includedView
				.findViewById(R.id.rl_source_illness);
		sourceIllnessLayout.setOnClickListener(this);// 疾病名称是可以点的
		serviceIllnessText = (TextView) includedView
				.findViewById(R.id.tv_doctor_service_illness);
		arrowImage = (ImageView) includedView
				.findViewById(R.id.view_jiao);
		recordLevelText = (TextView) includedView
				.findViewById(R.id.tvRecordLevle);
		serviceCountText = (TextView) includedView
				.findViewById(R.id.tv_service_count);
		rightLayout = (RelativeLayout) includedView
				.findViewById(R.id.lay_right);
		serviceIllnessDetailText = (TextView) includedView
				.findViewById(R.id.tv_serviceillness_detail);
		serviceIllnessDetailText.setOnClickListener(this);
	}

	// 如果是没既往病 不显示既往史
	private void updateIllnessVisibility() {
		// Hides the illness block when the list is empty.
		if (illnessList == null || illnessList.size() <= 0) {
			illnessLayout.setVisibility(View.GONE);
		} else {
			illnessLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs, not else-ifs, but each compares the same id with a
		// different constant, so at most one branch runs per click.
		if (v.getId() == R.id.lay_gohosptial) {
			// 去住院
			if (illnessList != null && illnessList.size() > 0) {
				Intent intent = new Intent(activity, LeaveHospitalActivity.class);
				intent.putExtra("fallIllMedicalTid", fallIllMedicalTids);
				intent.putExtra("currfallIllMedicalTid",
						currentFallIllMedicalTid);
				intent.putExtra("illnessList", (Serializable) illnessList);
				intent.putExtra("illnessType", 0);
				activity.startActivity(intent);
			} else {
				T.showShort(activity, "未获取到服务疾病");
			}
		}
		if (v.getId() == R.id.lay_illnessdital) {
			// 疾病提醒
			if (illnessList != null && illnessList.size() > 0) {
				// Falls back to the first illness when selectedIndex is past the end of the list,
				// for example index 3 with only two illnesses.
				int pos = 0;
				if (selectedIndex < illnessList.size()) {
					pos = selectedIndex;
				}
				Intent intent = new Intent(activity, HistoryRemindActivity.class);
				intent.putExtra("groupIllness", groupIllness);
				intent.putExtra("illnessname", illnessList.get(pos)
						.getIllnessName());
				intent.putExtra("fallIllMedicalTid", illnessList.get(pos)
						.getFallIllMedicalTid());
				intent.putExtra("illnessType", "0");
				intent.putExtra("type", "noapplyfor");
				intent.putExtra("other", "");
				intent.putExtra("illnessList", (Serializable) illnessList);
				activity.startActivity(intent);
			} else {
				T.showShort(activity, "未获取到服务疾病");
			}
		}
		// 疾病名称
		if (v.getId() == R.id.rl_source_illness) {
			// The popup opens only when there are two or more illnesses. This matches the arrow,
			// which the success callback hides when the list holds a single illness.
			if (illnessNames.size() <= 0 || illnessNames.size() == 1) {

			} else {
				DialogHelper.showListPopup(activity, serviceIllnessText,
						illnessNames.size(), illnessNames,
						new CallBack.ReturnCallback() {
							@Override
							public void back(Object o) {
								onItemSelected((Integer) o);
							}

							@Override
							public void error(Throwable t) {
							}

							// Does the same setup as the success callback does for item 0, but for
							// the chosen position. Any change to how one illness is displayed must
							// be made in both places.
							public void onItemSelected(Integer position) {
								selectedIndex = position;
								serviceIllnessText
										.setText(illnessNames.get(position));
								// The stage text is replaced only when the chosen illness has one,
								// so an empty stage keeps the previous illness's text.
								if (!StringUtils.isEmpty(stageNames
										.get(position))) {
									serviceCountText.setText(stageNames
											.get(position));
								}
								illnessId = illnessList.get(position)
										.getIllnessId();
								currentFallIllMedicalTid = illnessList.get(
										position).getFallIllMedicalTid();
								String illType = illnessList.get(position)
										.getIllType();
								// The "special_free" type swaps the count, right panel and
								// go/detail row for the record row and the record-level label.
								if ("special_free".equals(illType)) {
									recordLevelText.setVisibility(View.VISIBLE);
									serviceCountText.setVisibility(View.GONE);
									rightLayout.setVisibility(View.GONE);
									goAndDetailLayout.setVisibility(View.GONE);
									recordLayout.setVisibility(View.VISIBLE);
									String stageName = illnessList.get(position)
											.getStageName();
									String resultName = "";
									if (!StringUtils.isEmpty(stageName)) {
										// Turns the dash-separated stage codes into a comma list,
										// for example "a-b" becomes "a,b", before building the
										// label for the user's role.
										stageCodes = stageName.replace("-", ",");
										UserInfoBean userInfoBean = getUserInfoBean();
										// With no logged-in user the label stays empty.
										if (userInfoBean != null) {
											resultName = RoleStageUtils.buildStageName(stageCodes,userInfoBean.getUserRole());
										}
									}
									recordLevelText.setText(resultName);
								} else {
									recordLayout.setVisibility(View.GONE);
									goAndDetailLayout.setVisibility(View.VISIBLE);
									recordLevelText.setVisibility(View.GONE);
									serviceCountText
											.setVisibility(View.VISIBLE);
									rightLayout.setVisibility(View.VISIBLE);
									// The stage-detail link shows only when the chosen illness has
									// stage text.
									if (!StringUtils
											.isEmpty(illnessList.get(position)
													.getStageName())) {
										serviceIllnessDetailText
												.setVisibility(View.VISIBLE);
									} else {
										serviceIllnessDetailText
												.setVisibility(View.GONE);
									}
								}
							}
						});
			}
		}
		// 服务项目
		if (v.getId() == R.id.tv_serviceillness_detail) {
			// 跳转到所处阶段
			IllnessDetailBeanTo illnessDetailBeanTo = new IllnessDetailBeanTo();
			// Carries the token, the doctor (selfId), the patient, the selected illness id and the
			// name currently shown in the picker.
			illnessDetailBeanTo.setToken(getToken());
			illnessDetailBeanTo.setDoctorId(selfId);
			illnessDetailBeanTo.setIllnessId(illnessId);
			illnessDetailBeanTo.setIllnessName(serviceIllnessText.getText()
					.toString());
			illnessDetailBeanTo.setPatientId(patientId);
			Intent intent = new Intent(activity, IllnessDetailActivity.class);
			intent.putExtra("detailBean", illnessDetailBeanTo);
			// Request code 22 sends the result back to the host activity's onActivityResult, not
			// to this view.
			activity.startActivityForResult(intent, 22);
		}
		// 过敏用药
		if (v.getId() == R.id.rl_medical_historyallergy) {

			// Starts the allergy screen with no extras.
			Intent intent = new Intent(activity,
					AllergyMedicineActivity.class);
			activity.startActivity(intent);
		}
		// 既往史
		if (v.getId() == R.id.rl_medical_historycase) {
			Intent intent = new Intent(activity, OtherIllnessActivity.class);
			intent.putExtra("type", "othreIllness");
			activity.startActivity(intent);
		}
		
	}

	// 获取疾病列表
	private void loadIllnessList() {
		// Sends dataSource, delflag and type as empty strings.
		String dataSource = "";
		String delflag = "";
		String type = "";
		String patientId = "";
		// Picks the patient the request is about: the viewed patient for a doctor, otherwise the
		// logged-in user's own id.
		if (isDoctor) {
			patientId = this.patientId;
		} else {
			// 登录者自己的patientId
			patientId = this.selfId;
		}
		requestIllnessList(dataSource, delflag, type, patientId);
	}

	// 请求疾病列表
	private void requestIllnessList(String dataSource, String delflag,
			String type, String patientId) {
		// The dialog opened here is closed by either callback through hideLoading.
		showLoading("");
		BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<IllnessListBean> result) {
				hideLoading();
				if (result != null) {
					ArrayList<IllnessListBean> illList = result.getDataList();
					// A null data list leaves the earlier illnessList and its widgets unchanged.
					if (illList != null) {
						// Clearing before addAll replaces the list instead of adding to it.
						illnessList.clear();
						illnessList.addAll(illList);
						if (illnessList.size() > 0) {
							illnessLayout.setVisibility(View.VISIBLE);
							goAndDetailLayout.setVisibility(View.VISIBLE);
						} else {
							illnessLayout.setVisibility(View.GONE);
							goAndDetailLayout.setVisibility(View.GONE);
						}
						illnessNames.clear();
						try {
							if (illnessList.size() > 0) {
								// 如果不为空就是当前生病的list
								for (int i = 0; i < illnessList.size(); i++) {
									illnessNames.add(illnessList.get(i)
											.getIllnessName());
									stageNames.add(illnessList.get(i)
											.getStageName());
									// Joins ids with a leading comma. Starting from null with ids
									// a and b, the string becomes "null,a,b", and the replace
									// below turns it into "a,b".
									fallIllMedicalTids += ","
											+ illnessList.get(i)
													.getFallIllMedicalTid();
								}
								if (!StringUtils.isEmpty(fallIllMedicalTids)
										&& fallIllMedicalTids.contains("null,")) {
									fallIllMedicalTids = fallIllMedicalTids
											.replace("null,", "");
								}
								// The group flag comes only from the first illness and is later
								// sent with the reminder screen.
								groupIllness = illList.get(0).getGroupIllness();
								if (!StringUtils.isEmpty(illnessList.get(0)
										.getStageName())) {
									// The stage and illness names are parsed as HTML before they
									// are shown.
									serviceCountText.setText(Html
											.fromHtml(illnessList.get(0)
													.getStageName()));
								}
								if (!StringUtils.isEmpty(illnessList.get(0)
										.getIllnessName())) {
									serviceIllnessText.setText(Html
											.fromHtml(illnessList.get(0)
													.getIllnessName()));
								}
								illnessId = illnessList.get(0).getIllnessId();
								currentFallIllMedicalTid = illnessList.get(0)
										.getFallIllMedicalTid();
								if (!StringUtils.isEmpty(illnessList.get(0)
										.getStageName())) {
									serviceIllnessDetailText
											.setVisibility(View.VISIBLE);
								} else {
									serviceIllnessDetailText
											.setVisibility(View.GONE);
								}
								// The arrow hints that the picker can be opened, so it shows only
								// when there is more than one illness.
								if (illnessList.size() == 1) {
									// 隐藏箭头
									arrowImage.setVisibility(View.GONE);
								} else {
									// 显示箭头
									arrowImage.setVisibility(View.VISIBLE);
								}
								String illType = illnessList.get(0).getIllType();
								// Same "special_free" layout switch as in the popup handler,
								// applied to item 0.
								if ("special_free".equals(illType)) {
									recordLevelText.setVisibility(View.VISIBLE);
									serviceCountText.setVisibility(View.GONE);
									rightLayout.setVisibility(View.GONE);
									goAndDetailLayout.setVisibility(View.GONE);
									recordLayout.setVisibility(View.VISIBLE);
									String stageName = illnessList.get(0)
											.getStageName();
									String resultName = "";
									if (!StringUtils.isEmpty(stageName)) {
										stageCodes = stageName.replace("-", ",");
										UserInfoBean userInfoBean = getUserInfoBean();
										if (userInfoBean != null) {
											resultName = RoleStageUtils.buildStageName(stageCodes,userInfoBean.getUserRole());
										}
									}
									recordLevelText.setText(resultName);
								} else {
									recordLayout.setVisibility(View.GONE);
									goAndDetailLayout.setVisibility(View.VISIBLE);
									recordLevelText.setVisibility(View.GONE);
									serviceCountText.setVisibility(View.VISIBLE);
									rightLayout.setVisibility(View.VISIBLE);
								}
							} else {
								// 隐藏箭头
								arrowImage.setVisibility(View.GONE);
								// 服务包提醒不显示
								serviceIllnessDetailText
										.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Any exception while filling the widgets is printed, and the panel is
							// left partly updated.
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
				hideLoading();
				T.showShort(activity, msg);
			}
		};
		// Marks the response as a list, so the result comes through getDataList.
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("dataSource", dataSource);
		reqParms.put("delflag", delflag);
		reqParms.put("type", type);
		reqParms.put("patientId", patientId);
		// Sends the request with the parameters above, and the callback receives the outcome.
		new ApiRequest("medicalrecord.fallIllMedical.findFallIllMedical",
				reqParms, callback).send(activity);
	}
	/**
	 * Posts to the UI thread, so it can be called from any thread. The text is used only when a
	 * new dialog is created, and an open dialog is not shown a second time.
	 */
	public void showLoading(final CharSequence text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(activity, text.toString());
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

	/**
	 * Sets the dialog to null after dismissing it, so the next showLoading builds a fresh dialog
	 * with its own text.
	 */
	public void hideLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

			}
		});
	}
	/**
	 * Counts as logged in only when both the login info and its user info are present.
	 */
	public boolean isLoggedIn() {
		boolean isLogin = false;
		LoginInfoBean loginInfoBean = app.getLoginInfoBean();
		if (loginInfoBean != null) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				isLogin = true;
			}
		}
		return isLogin;
	}

	/**
	 * Returns null when nobody is logged in. The special_free label uses this to skip building the
	 * role-based stage name.
	 */
	public UserInfoBean getUserInfoBean() {
		if (isLoggedIn()) {
			LoginInfoBean loginInfoBean = app.getLoginInfoBean();
			if (loginInfoBean != null) {
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					return userInfoBean;
				}
			}
		}
		return null;
	}
	/**
	 * Returns an empty string when nobody is logged in, so the request map and the detail bean
	 * still get a value.
	 */
	public String getToken() {
		String token = "";
		if (isLoggedIn()) {
			LoginInfoBean loginInfoBean = app.getLoginInfoBean();
			if (loginInfoBean != null) {
				token = loginInfoBean.getToken();
			}
		}
		return token;
	}
	/**
	 * The included layout that holds the illness picker, the record level, the service count and
	 * the stage-detail link.
	 */
	private View includedView;
	/**
	 * Holds the last comma-joined stage codes built for the record-level label.
	 */
	private String stageCodes;
	/**
	 * Index into illnessList chosen in the picker. It stays 0 until the user picks an illness and
	 * is not reset when the list is loaded again.
	 */
	private int selectedIndex=0;
}
