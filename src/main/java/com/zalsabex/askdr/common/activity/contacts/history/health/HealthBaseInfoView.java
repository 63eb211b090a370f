/*
 * Builds a health summary panel showing the user's allergies, latest blood pressure and pulse with
 * a risk label, height, weight and BMI, and, for non-doctors, a smart medicine box entry. The
 * constructor inflates the layout, wires the click listeners and, for non-doctors, fetches the box
 * URL; loadUserData must then be called, because every later query sends the stored userId.
 * Network callbacks fill shared fields (kangKangState, bmiBean, smartBoxBean, errorCode, errorMsg)
 * that onClick reads to pick a screen. The host activity must forward results for request code
 * 1301 to onAllergyResult.
 */
package com.zalsabex.askdr.common.activity.contacts.history.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AllergyMedicineActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.AllergyBean;
import com.zalsabex.askdr.common.bean.history.LatestBloodBean;
import com.zalsabex.askdr.common.bean.history.SmartBoxH5Bean;
import com.zalsabex.askdr.common.bean.weight.FindLatestBMIBean;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HealthBaseInfoView extends LinearLayout implements View.OnClickListener {
	private TextView allergyText;// 过敏史
	private LinearLayout allergyLayout;
	private TextView bloodPressureText;// 血压
	private TextView heartRateText;// 心跳
	private LinearLayout kangKangLayout;
	/** 健康状态 */
	private TextView kangKangStateText;
	/**
	 * Empty until queryBloodPressureBind succeeds; onClick treats empty as not yet loaded and
	 * queries again.
	 */
	private String kangKangState = "";
	/** 用户id */
	private String userId;
	private String token;

	private LinearLayout weightLayout;
	/** 体重bmi数据 */
	private FindLatestBMIBean bmiBean;
	private TextView heightText;// 身高
	private TextView weightText;// 体重
	private TextView weightStateText;// 体重状态
	/** 智能药箱视图 */
	private LinearLayout drugManagerLayout;
	private View drugManagerDivider;

	private TextView drugManagerText;

	private SmartBoxH5Bean smartBoxBean;

	/**
	 * One shared dialog for all requests; created lazily in showLoading and set back to null in
	 * hideLoading.
	 */
	private LoadingDialog loadingDialog;

	private BaseActivity activity;

	/**
	 * Set only when the smart box request fails; onClick reads this pair to explain why the box
	 * cannot open.
	 */
	private String errorCode;
	private String errorMsg;

	private View rootView;

	/**
	 * The context is cast to BaseActivity, so any other Activity type throws ClassCastException
	 * here; isDoctor, getToken and runOnUiThread all go through this cast reference.
	 */
	public HealthBaseInfoView(Activity context, String token) {
		super(context);
		activity = (BaseActivity) context;
		this.token = token;
		// Inflated with no parent, then added as this layout's only child, so later findViewById
		// calls on either rootView or this reach the same views.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.health_baseinfo_view, null);
		addView(rootView);
		initViews();
		loadSmartBoxIfNeeded();
	}

	private void initViews() {
		// 过敏史
		allergyLayout = (LinearLayout) rootView
				.findViewById(R.id.llAllergyHistory);
		allergyLayout.setOnClickListener(this);
		allergyText = (TextView) rootView
				.findViewById(R.id.tvAllergyHistory);

		// 康康
		kangKangLayout = (LinearLayout) rootView
				.findViewById(R.id.llKangKang);
		kangKangLayout.setOnClickListener(this);
		bloodPressureText = (TextView) rootView
				.findViewById(R.id.tvBloodPressure);
		heartRateText = (TextView) rootView
				.findViewById(R.id.tvHeartRate);
		kangKangStateText = (TextView) rootView
				.findViewById(R.id.tvKangKangState);

		weightLayout = (LinearLayout) rootView
				.findViewById(R.id.llWeight);
		weightLayout.setOnClickListener(this);
		heightText = (TextView) rootView
				.findViewById(R.id.tvHeightValue);
		weightText = (TextView) rootView
				.findViewById(R.id.tvWeightValue);
		weightStateText = (TextView) rootView
				.findViewById(R.id.tvWeightState);

		drugManagerDivider = findViewById(R.id.vDrugManager);
		drugManagerLayout = (LinearLayout) findViewById(R.id.llDrugManager);
		drugManagerLayout.setOnClickListener(this);
		drugManagerText = (TextView) findViewById(R.id.tvDrugManager);
		// 不是医生时显示智能药箱
		if (!activity.isDoctor()) {
			drugManagerDivider.setVisibility(View.VISIBLE);
			drugManagerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 不是医生时加载智能药箱
	 */
	private void loadSmartBoxIfNeeded() {
		if (!activity.isDoctor()) {
			loadSmartBoxUrl();
		}
	}

	/**
	 * 获取智能药箱H5地址路径
	 */
	private void loadSmartBoxUrl() {
		showDefaultLoading();
		BaseRequest<SmartBoxH5Bean> callback = new BaseRequest<SmartBoxH5Bean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<SmartBoxH5Bean> result) {
				hideLoading();
				if (result != null) {
					smartBoxBean = result.getData();
				}
				// smartBoxBean may still be null here if the result carried no data; onClick then
				// falls through to the error branch, where errorMsg is empty and nothing happens.
				drugManagerText.setText("");
			}

			@Override
			public void onFaild(String code, String msg) {
				hideLoading();
				errorCode = code;
				errorMsg = msg;
				drugManagerText.setText("敬请期待");
			}
		};
		// Called on every callback in this class before sending.
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());

		ApiRequest request = new ApiRequest(
				"common.appH5.getSmartBoxH5Url", reqParms, callback);
		request.send(activity, "URL_PROJECT_330");
	}

	@Override
	public void onClick(View view) {
		// The 1301 request code must match the check in onAllergyResult, which updates the allergy
		// text from the returned intent.
		if (view.getId() == R.id.llAllergyHistory) {
			Intent intent = new Intent(activity, AllergyMedicineActivity.class);
			activity.startActivityForResult(intent, 1301);
		} else if (view.getId() == R.id.llKangKang) {// 康康
			if (activity.isDoctor()) {
				ActivityNavigator
						.openKangKangBloodPressureDetails(activity);
			} else {
				// Patients navigate by bind state: "1" opens the details, "0" opens the meter
				// page, and any other non-empty value does nothing.
				if (!StringUtils.isEmpty(kangKangState)) {
					if (kangKangState.equals("1")) {
						ActivityNavigator
								.openKangKangBloodPressureDetails(activity);
					} else if (kangKangState.equals("0")) {
						ActivityNavigator.openKangKangSphygmomanometer(activity);
					}
				} else {// 数据没有加载出来时，再次查询一次数据
					// Passing true makes the callback navigate as soon as the state arrives, so
					// one tap still leads to a screen.
					queryBloodPressureBind(true);
				}
			}

		} else if (view.getId() == R.id.llWeight) {
			if (activity.isDoctor()) {
				ActivityNavigator.openDrWeightHistory(activity, userId);
			} else {
				// Below API 18 the weight flow is blocked with a toast.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					T.showShort(activity, "尚不支持当前系统版本");
				} else {
					// bindState stays -1 when loadBmi has not produced a bean yet, so the tap
					// opens the search screen with -1.
					int bindState = -1;
					String lastHeightValue = "";
					String deviceNo = "";
					if (bmiBean != null) {
						bindState = bmiBean.getBindStatus();
						lastHeightValue = bmiBean.getLatestHeight();
						bmiBean.getWeight();
						deviceNo = bmiBean.getDeviceNo();
					}
					// States -1 and 1 both open the search screen, passing the state through; 0
					// branches on whether a height exists; any other value does nothing.
					if (bindState == -1) {
						// 未创建数据
						ActivityNavigator.openSearchWeight(activity,
								bindState, lastHeightValue, "");
					} else if (bindState == 0) {
						// 没有身高值，要先设置身高
						if (StringUtils.isEmpty(lastHeightValue)) {
							ActivityNavigator.openSetPersonHeight(activity, deviceNo);
						} else {
							// 有身高值时，查询已绑定的体重秤
							loadBindedScale();
						}
					} else if (bindState == 1) {
						ActivityNavigator.openSearchWeight(activity,
								bindState, lastHeightValue, "");
					}
				}
			}

		} else if (view.getId() == R.id.llDrugManager) {// 智能药箱
			if (smartBoxBean != null) {
				ActivityNavigator.openWebViewWithUrl(activity,
						smartBoxBean.getH5Remark(), smartBoxBean.getH5Url());
			} else {
				// 复合条件时，给出提示
				if (!StringUtils.isEmpty(errorMsg)) {
					// Error code "2024" gets a modal dialog with one button; every other non-empty
					// message is a short toast.
					if ("2024".equals(errorCode)) {
						DialogHelper
								.showNamedButtonsDialog((Context) activity, "", errorMsg,
										false, "", false, "知道了", (DialogListener) null).show();
					} else {
						T.showShort(activity, errorMsg);
					}
				}
			}
		}
	}

	/**
	 * 加载用户相关信息
	 * @param userID
	 */
	public void loadUserData(String userID) {
		// Stored before any request because every query below reads userId as a parameter.
		userId = userID;
		// 加载血压
		loadBloodPressure();
		// 过敏原信息
		String delflag = "0";
		int pageNo = 1;
		loadAllergies(userID, delflag, pageNo);
		// false: this is a background refresh, so no screen opens when the state arrives.
		queryBloodPressureBind(false);
		loadBmi();
	}

	/**
	 * 查询康康血压计绑定、状态
	 */
	public void queryBloodPressureBind(final boolean hasJump) {
		BaseRequest<String> callback = new BaseRequest<String>(getContext()) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				if (result != null) {
					// Stored even when hasJump is false, so a later tap can navigate without
					// another request.
					kangKangState = result.getData();
					if (hasJump) {
						if (kangKangState.equals("1")) {
							ActivityNavigator
									.openKangKangBloodPressureDetails(activity);
						} else if (kangKangState.equals("0")) {
							ActivityNavigator.openKangKangSphygmomanometer(activity);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				L.d("=========hasBind", code + msg);
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkUserId", userId);
		reqParms.put("token", activity.getToken());

		callback.isListData();
		ApiRequest request = new ApiRequest(
				"ucenter.hasBindBloodPressureMeter", reqParms, callback);
		request.send(getContext());
	}

	/**
	 * 血压
	 */
	public void loadBloodPressure() {

		BaseRequest<LatestBloodBean> callback = new BaseRequest<LatestBloodBean>(
				getContext()) {

			@Override
			public void onSuccess(ResultBaseBean<LatestBloodBean> result) {
				if (result != null) {
					LatestBloodBean latestBloodBean = result.getData();
					if (latestBloodBean != null) {
						// 高压
						int sbp = latestBloodBean.getSbp();

						// 低压
						int dbp = latestBloodBean.getDbp();

						int pulse = latestBloodBean.getPulse();

						int risk = latestBloodBean.getRisk();
						// E.g. sbp 120, dbp 80, pulse 72 shows "120/80 mmHg" and "72次".
						String bloodPressure = sbp + "/" + dbp + " mmHg";
						bloodPressureText.setText(bloodPressure);
						heartRateText.setText(pulse + "次");
						String riskStr = "";
						int colorID = 0;
						// Risk levels 0 to 5 each map to a label and a matching color resource;
						// any other value leaves the label empty and colorID at 0.
						if (risk == 0) {
							riskStr = "偏低";
							colorID = R.color.kangkang_state_low0;
						} else if (risk == 1) {
							riskStr = "正常";
							colorID = R.color.kangkang_state_normal1;
						} else if (risk == 2) {
							riskStr = "正常高值";
							colorID = R.color.kangkang_state_normalheight2;
						} else if (risk == 3) {
							riskStr = "轻度";
							colorID = R.color.kangkang_state_loght3;
						} else if (risk == 4) {
							riskStr = "中度";
							colorID = R.color.kangkang_state_moderate4;
						} else if (risk == 5) {
							riskStr = "重度";
							colorID = R.color.kangkang_state_height5;
						}
						kangKangStateText.setText(riskStr);
						kangKangStateText.setTextColor(getResources()
								.getColor(colorID));
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				L.d("=========hasBind", code + msg);
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkUserId", userId);
		reqParms.put("token", activity.getToken());
		callback.isListData();

		ApiRequest request = new ApiRequest(
				"ucenter.findLatestBloodPressureData", reqParms, callback);
		request.send(getContext());
	}

	/**
	 * 体重
	 */
	public void loadBmi() {
		// Shares the dialog with loadSmartBoxUrl; hides are not counted, so whichever of the two
		// requests finishes first dismisses it.
		showDefaultLoading();
		BaseRequest<FindLatestBMIBean> callback = new BaseRequest<FindLatestBMIBean>(
				getContext()) {

			@Override
			public void onSuccess(ResultBaseBean<FindLatestBMIBean> result) {
				hideLoading();
				if (result != null) {
					// Kept for onClick and loadBindedScale, which read the bind state, latest
					// height and device number from it.
					bmiBean = result.getData();
					if (bmiBean != null) {
						String heightValue = bmiBean.getHeight();
						String weightValue = bmiBean.getWeight();
						// Each missing value shows "暂无数据" alone instead of a number with a unit.
						if (StringUtils.isEmpty(heightValue)) {
							heightText.setText("暂无数据");
						} else {
							heightText.setText(heightValue + "cm");
						}
						if (StringUtils.isEmpty(weightValue)) {
							weightText.setText("暂无数据");
						} else {
							weightText.setText(weightValue + "kg");
						}
						String bmi = bmiBean.getBmi();
						if (!StringUtils.isEmpty(bmi)) {
							float bmif = Float.valueOf(bmi);
							// The BigDecimal holds the float's exact binary value and is rounded
							// half up to one decimal before the thresholds are tested; e.g.
							// "23.96" parses to about 23.95999908, rounds to 24.0 and lands in the
							// overweight band rather than normal.
							BigDecimal b = new BigDecimal(bmif);
							bmif = b.setScale(1, BigDecimal.ROUND_HALF_UP)
									.floatValue();

							// 偏瘦（BMI指数小于18.5）；正常（BMI指数大于等于18.5小于24）；
							// 超重（BMI指数大于等于24小于28）；
							// 肥胖（BMI指数大于等于28）
							if (bmif < 18.5f) {
								weightStateText.setTextColor(getResources()
										.getColor(
												R.color.weight_blue_4da9d0));
								// 体重状态（BMI指数小于18.5为：偏瘦；
								weightStateText.setText("BMI" + bmif + "\n偏轻");
							} else if (bmif >= 18.5f && bmif < 24f) {
								weightStateText.setTextColor(getResources()
										.getColor(
												R.color.weight_green_4dd0b8));
								// 或大于等于18.5小于24为：正常
								weightStateText.setText("BMI" + bmif + "\n正常");
							} else if (bmif >= 24f && bmif < 28f) {
								// 或大于等于24小于28为：超重
								weightStateText.setTextColor(getResources()
										.getColor(
												R.color.weight_yellow_feb72e));
								weightStateText.setText("BMI" + bmif + "\n超重");
							} else if (bmif >= 28f) {
								// 或大于等于28为：肥胖）
								weightStateText.setTextColor(getResources()
										.getColor(
												R.color.weight_red_ff2a00));
								weightStateText.setText("BMI" + bmif + "\n肥胖");
							}
						}

					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				hideLoading();
				L.d("=========hasBind", code + msg);
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", userId);
		reqParms.put("token", activity.getToken());
		callback.isListData();

		ApiRequest request = new ApiRequest("ucenter.findLatestBMI",
				reqParms, callback);
		// Sent with the same extra key as loadBindedScale, which queries the same weight service.
		request.send(getContext(), "URL_WEIGHT_331");
	}

	/**
	 * 查询已绑定的体重秤，然后打开体重详情
	 */
	public void loadBindedScale() {
		showDefaultLoading();
		BaseRequest<FindLatestBMIBean> callback = new BaseRequest<FindLatestBMIBean>(
				getContext()) {

			@Override
			public void onSuccess(ResultBaseBean<FindLatestBMIBean> result) {
				hideLoading();
				if (result != null) {
					FindLatestBMIBean findLatestBMIBeanData = result.getData();
					if (findLatestBMIBeanData != null) {
						ActivityNavigator.openPersonWeightDetail(activity,
								findLatestBMIBeanData.getDeviceNo(), bmiBean.getLatestHeight(), "");
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				hideLoading();
				L.d("=========hasBind", code + msg);
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", userId);
		reqParms.put("token", activity.getToken());
		callback.isListData();

		ApiRequest request = new ApiRequest(
				"ucenter.findBindedWeightScale", reqParms, callback);
		request.send(getContext(), "URL_WEIGHT_331");
	}

	/**
	 * 加载过敏原
	 * @param usersTid
	 * @param delflag
	 * @param pageNo
	 */
	private void loadAllergies(String usersTid, String delflag, int pageNo) {
		// Failures are ignored, so the allergy text keeps its previous content.
		BaseRequest<AllergyBean> callback = new BaseRequest<AllergyBean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<AllergyBean> result) {
				if (result != null) {
					ArrayList<AllergyBean> allergyResultList = result
							.getDataList();
					// Names are joined with single spaces between them, e.g. ["A","B","C"] gives
					// "A B C"; an empty or missing list shows "暂无数据".
					if (allergyResultList != null && allergyResultList.size() > 0) {
						int lastSize = allergyResultList.size();
						String allergyNames = "";
						for (int i = 0; i < lastSize; i++) {
							AllergyBean allergyBean = allergyResultList.get(i);
							if (allergyBean != null) {
								String name = allergyBean.getAllergyName();
								allergyNames += name;
								if (i != lastSize - 1) {
									allergyNames += " ";
								}
							}
						}
						allergyText.setText(allergyNames);
					} else {
						allergyText.setText("暂无数据");
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("usersTid", usersTid);
		reqParms.put("delflag", delflag);
		reqParms.put("pageNo", String.valueOf(pageNo));
		// Only the first page of at most 15 allergies is requested, so longer lists appear cut
		// off.
		reqParms.put("pageSize", String.valueOf(15));

		new ApiRequest("medicalrecord.allergy.findAllergy", reqParms,callback).send(activity);
	}

	/**
	 * resultCode is not checked; only the request code decides whether the "INTENT_DATA" extra
	 * replaces the allergy text, and an empty extra shows "暂无数据".
	 */
	public void onAllergyResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1301) {
			String allgryNames = data.getStringExtra("INTENT_DATA");
			if (StringUtils.isEmpty(allgryNames)) {
				allgryNames = "暂无数据";
			}
			allergyText.setText(allgryNames);
		}
	}

	/**
	 * 显示加载的loadingview
	 * 
	 * @param text
	 *            显示的加载文字
	 */
	public void showLoading(final CharSequence text) {

		// Posted to the UI thread so that callers on any thread can use it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The text is used only when the dialog is created; while a dialog exists, later
				// calls reuse it and ignore their text.
				if (loadingDialog == null)
					loadingDialog = new LoadingDialog(activity, text.toString());
				if (!loadingDialog.isShowing())
					loadingDialog.show();
			}
		});
	}

	/**
	 * 显示默认的加载文字
	 */
	public void showDefaultLoading() {
		showLoading("正在加载...");
	}

	/**
	 * 隐藏加载的loadingview
	 */
	public void hideLoading() {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					// Clearing the reference lets the next showLoading build a new dialog with its
					// own text.
					loadingDialog = null;
				}
			}
		});
	}
}
