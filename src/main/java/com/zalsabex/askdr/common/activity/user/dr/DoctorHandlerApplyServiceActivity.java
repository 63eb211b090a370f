/*
 * Shows a doctor one patient's service application, passed in the intent, and lets the doctor
 * accept or refuse it while showing its state and remaining handling time. onCreate binds the
 * views, wires the click listeners and calls fillData. fillData renders the patient header and the
 * order state from the intent's OrderHisListBean, then requests the illness description; the
 * countdown task starts only when that response supplies a server time. Accepting goes through
 * checkDoctorAuth, an optional bank-details prompt and a confirm dialog, then loadPatientLabel.
 * Refusing sends one of two refuse requests. The click handlers, callbacks and countdown all read
 * orderHisList, orderBean, orderTid and serverTime, which fillData sets.
 */
package com.zalsabex.askdr.common.activity.user.dr;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailsBean;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class DoctorHandlerApplyServiceActivity extends BaseActivity {

	private TextView drInfo, payWay, timeAndMoney, familyDesc;
	private LinearLayout layoutHead;

	private SelectableRoundedImageView headImage;
	private TextView drInfoDetail; //年龄和城市信息
	private LinearLayout drInfoLayout;
	private TextView explainText; //说明文本
	private TextView department; //科室
	private TextView proTitle; //时间
	private TextView hospital; //描述
	private LinearLayout buttonContainer;
	private Button acceptButton, refuseButton;
	private TextView stateText, stateView;
	private TextView restTime;

	private OrderBean orderBean;
	private OrderIllnessBean illnessBean;
	private String orderTid;
	private int counter = 0;

	private final SpannableStringBuilder priceText = new SpannableStringBuilder();

	private HashMap<String, String> queryParams = new HashMap<String, String>();
	private Handler handler = new Handler();
	private CountdownTask countdownTask = new CountdownTask();
	/**
	 * Server clock taken from the illness-list response. It stays 0 until that response arrives,
	 * and while it is 0 the countdown shows nothing.
	 */
	private long serverTime = 0;
	private HashMap<String, String> extraParams = new HashMap<String, String>();
	private OrderHisListBean orderHisList;
	private String phone;
	private String countryCode;
	private DisplayImageOptions imageOptions;
	private ImageLoadingListener imageListener = new DefaultImageLoadingListener();
	private Dialog refuseDialog;
	/**
	 * Set when the doctor confirms the bank-details prompt. Later accept taps then go straight to
	 * the confirm dialog, even if the bank account is still empty.
	 */
	private boolean bankInfoPrompted = false;
	/**
	 * Built lazily by checkDoctorAuth on the first failed check, then reused on later taps.
	 */
	private Dialog authDialog;
	/**
	 * Set in onDestroy so that a late illness-list response neither touches views nor starts the
	 * countdown.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_handler_apply_service);
		// Order matters: initListeners needs the views found here, and fillData uses the
		// imageOptions built in initListeners.
		findView();
		initListeners();
		fillData();
	}

	@Override
	protected void findView() {
		layoutHead = (LinearLayout) findViewById(R.id.rl_head);
		headImage = (SelectableRoundedImageView) findViewById(R.id.ivHead);
		drInfo = (TextView) findViewById(R.id.tv_dr_info);
		payWay = (TextView) findViewById(R.id.tv_pay_way);
		timeAndMoney = (TextView) findViewById(R.id.tv_time_and_money);
		drInfoLayout = (LinearLayout) findViewById(R.id.lv_dr_info);
		explainText = (TextView) findViewById(R.id.tvExplain);
		department = (TextView) findViewById(R.id.tv_dr_keshi);
		proTitle = (TextView) findViewById(R.id.tv_dr_protitle);
		hospital = (TextView) findViewById(R.id.tv_dr_hospital);
		buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		acceptButton = (Button) findViewById(R.id.btn_accept);
		refuseButton = (Button) findViewById(R.id.btn_refused);
		stateText = (TextView) findViewById(R.id.tv_handler_state_txt);
		stateView = (TextView) findViewById(R.id.tv_handler_state);
		restTime = (TextView) findViewById(R.id.tv_handler_rest_time);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		drInfoDetail = (TextView) findViewById(R.id.tv_dr_info_detail);
		familyDesc = (TextView) findViewById(R.id.tvFamilyDesc);
		// Lets a long family description scroll inside its own TextView.
		familyDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
		setTitle("服务申请", true);
	}

	private void initListeners() {

		// Used by fillData for the avatar, so it must be built before fillData runs.
		imageOptions = ImageOptionsUtils.buildDisplayOptions(R.drawable.ic_default_patient);

		acceptButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		ivLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first for every click. ivLeft has no branch below, so its clicks are
		// handled only there.
		super.onClick(v);
		if (v.getId() == R.id.btn_accept) { // 接受
			// checkDoctorAuth may itself show the auth or review dialog. When it returns false the
			// tap does nothing more, and for non-doctors it returns true but isDoctor() stops the
			// flow.
			if (checkDoctorAuth() && isLogin() && isDoctor() && loginInfoBean != null) {
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					String bankCard = userInfoBean.getBankAccount();
					final String bankName = userInfoBean.getBankName();
					final int userRole = userInfoBean.getUserRole();
					// No bank account: the first tap only offers the bank-details screen. Once
					// that offer is confirmed, later taps fall through to the same confirm dialog
					// used when a card exists.
					if (StringUtils.isEmpty(bankCard)) { //无银行卡
						if (!bankInfoPrompted) { //第1次进入此页面
							commonDialog = DialogHelper.showNamedButtonsDialog(this, "温馨提示", "患者马上要付款啦,请补充收款信息", false, "取消", true, "去填写",
									new DialogListener() {
										@Override
										public void onCancel() {

										}

										@Override
										public void onConfirm() {
											ActivityNavigator.openSetBasicInfo(DoctorHandlerApplyServiceActivity.this,
													9, userRole);
											bankInfoPrompted = true;
										}

										@Override
										public void onClose() {

										}
									});
							commonDialog.show();
						} else {
							// orderHisList is not null here, because fillData has already
							// dereferenced it.
							UserInfoBean infoBean = orderHisList.getUserInfoDto();
							if (infoBean != null) {
								// If the trimmed name is empty, no dialog appears and the tap has
								// no visible effect.
								String name = infoBean.getDisplayName().trim();
								if (!StringUtils.isEmpty(name)) {
									String formateString = String.format("确认接受%s的服务申请？", name);
									commonDialog = DialogHelper.showNamedButtonsDialog(this, "温馨提示", formateString, false, "取消", true, "确认",
											new DialogListener() {
												@Override
												public void onCancel() {

												}

												@Override
												public void onConfirm() {
													int projectType = 0;
													if (orderHisList != null) {
														projectType = orderHisList.getProjectType();
													}
													// Either project type leads to loadPatientLabel with
													// the order tid.
													if (projectType == 2) { // 特殊服务
														loadPatientLabel(orderTid);
													} else {
														loadPatientLabel(orderTid);
													}

												}

												@Override
												public void onClose() {

												}
											});
									commonDialog.show();
								}

							}
						}
					} else {
						// A bank account is on file, so the doctor goes straight to the named
						// confirm dialog.
						UserInfoBean infoBean = orderHisList.getUserInfoDto();
						if (infoBean != null) {
							String name = infoBean.getDisplayName().trim();
							if (!StringUtils.isEmpty(name)) {
								String formateString = String.format("确认接受%s的服务申请？", name);
								commonDialog = DialogHelper.showNamedButtonsDialog(this, "温馨提示", formateString, false, "取消", true, "确认",
										new DialogListener() {
											@Override
											public void onCancel() {

											}

											@Override
											public void onConfirm() {
												int projectType = 0;
												if (orderHisList != null) {
													projectType = orderHisList.getProjectType();
												}
												if (projectType == 2) { // 特殊服务
													loadPatientLabel(orderTid);
												} else {
													loadPatientLabel(orderTid);
												}

											}

											@Override
											public void onClose() {

											}
										});
								commonDialog.show();
							}
						}
					}
				}
			}

		} else if (v.getId() == R.id.btn_refused) { // 拒绝
			// The refusal text is fixed; the doctor can only confirm or dismiss it.
			refuseDialog = DialogHelper
					.showSimpleDialog(
							this,
							"拒绝理由",
							"您好，由于现在平台服务人数已满，为保证服务质量，暂时不能处理您的申请，请见谅。",
							new DialogListener() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onConfirm() {
									// Project type 2 uses the denial endpoint and all other types
									// use refuseApply. Both close the screen with RESULT_OK on
									// success.
									if (orderHisList.getProjectType() == 2) {
										refuseByDenial("您好，由于现在平台服务人数已满，为保证服务质量，暂时不能处理您的申请，请见谅。");
									} else {
										refuseApply("您好，由于现在平台服务人数已满，为保证服务质量，暂时不能处理您的申请，请见谅。");
									}

								}

								@Override
								public void onClose() {

								}
							});
			refuseDialog.show();
		}

	}

	/**
	 * 特殊项目服务_请求拒绝服务申请接口(order.order.denialOfServiceApplication)
	 */
	public void refuseByDenial(String refuseContent) {
		// Sends the doctor tid, the token, the order tid as "tid" and the reason text.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.clear();
		reqParams.put("fkDoctorTid", getUserInfoBean().getTid());
		reqParams.put("token", getToken());
		// Stays an empty string when the order DTO is missing, and is sent that way.
		String illnessBeanTid = "";
		if (orderHisList != null) {
			OrderBean orderBean = orderHisList.getOrderDto();
			if (orderBean != null) {
				illnessBeanTid = orderBean.getTid();
			}
		}
		reqParams.put("tid", illnessBeanTid);
		reqParams.put("refuseContent", refuseContent);

		BaseRequest callback = new BaseRequest(DoctorHandlerApplyServiceActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean result) {
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				// On failure the screen stays open and the server message is shown.
				Utils.showToast(DoctorHandlerApplyServiceActivity.this, msg);
			}
		};
		ApiRequest requestHandler = new ApiRequest("order.order.denialOfServiceApplication", reqParams, callback);
		requestHandler.send(DoctorHandlerApplyServiceActivity.this);
	}

	/**
	 * 拒绝服务申请
	 */
	public void refuseApply(String refuseContent) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.clear();
		reqParams.put("token", getToken());
		String illnessBeanTid = "";
		if (orderHisList != null) {
			OrderBean orderBean = orderHisList.getOrderDto();
			if (orderBean != null) {
				illnessBeanTid = orderBean.getTid();
			}
		}
		// The order tid goes as "orderId" and the text as "reason", unlike the denial endpoint's
		// keys.
		reqParams.put("orderId", illnessBeanTid);
		reqParams.put("reason", refuseContent);

		BaseRequest callback = new BaseRequest(DoctorHandlerApplyServiceActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean result) {
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				Utils.showToast(DoctorHandlerApplyServiceActivity.this, msg);
			}
		};
		ApiRequest requestHandler = new ApiRequest("order.doctor.personal.refuseApply", reqParams, callback);
		// This request passes an extra server key to send, which the other requests here do not.
		requestHandler.send(DoctorHandlerApplyServiceActivity.this, "URL_PERSON_SERVER_335");
	}

	/**
	 * The intent extra INTENT_DATA_HANDLER_DR_SERVICE is required: the order DTO and user DTO are
	 * dereferenced without null checks. The loading dialog opened here is dismissed when the
	 * illness-list response arrives, successful or not.
	 */
	@Override
	protected void fillData() {
		showLoadingDialog();
		orderHisList = (OrderHisListBean) getIntent().getSerializableExtra("INTENT_DATA_HANDLER_DR_SERVICE");
		// orderTid and orderBean both come from the same order DTO that the click handlers and the
		// countdown read later.
		orderTid = orderHisList.getOrderDto().getTid();
		orderBean = orderHisList.getOrderDto();
		StringBuilder builder = new StringBuilder();
		UserInfoBean infoBean = orderHisList.getUserInfoDto();
		// 获取头图
		String avatar = infoBean.getAvatar();
		if (!StringUtils.isEmpty(avatar)) {
			// An empty avatar skips URL resolution and reaches the image loader unchanged.
			avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
		}
		ImageLoader.getInstance().displayImage(avatar, headImage, imageOptions, imageListener);

		// 获取名字
		Drawable drawable = null;
		// Gender 0 gets the female icon and 1 the male icon. Any other value leaves the drawable
		// null, so no end icon is drawn.
		if (orderHisList.getUserInfoDto().getGender() == 0) { // 女性
			drawable = getResources().getDrawable(R.drawable.ic_female);
		} else if (orderHisList.getUserInfoDto().getGender() == 1) {
			drawable = getResources().getDrawable(R.drawable.ic_male);
		}
		drInfo.setText(infoBean.getDisplayName().trim());
		drInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		//获取年龄和城市信息
		if (infoBean.getAge() > 0) {
			// Age is shown only when positive. For example, age 35 in a given city gives "  | 35岁
			// | " followed by the city.
			builder.append(String.format("  | %s岁 ", infoBean.getAge()));
		}
		phone = infoBean.getPhone();
		countryCode = infoBean.getCountryCode();

		if (!StringUtils.isEmpty(infoBean.getCity())) {
			builder.append("  | " + infoBean.getCity());
		}

		drInfoDetail.setText(builder.toString());

		// 获取服务状态
		priceText.clear();
		String pUnit = null;
		int projectType = orderHisList.getProjectType();
		// Project type 2 gets no unit, 3 gets a yearly unit, and other types pick a daily or
		// monthly unit from productType.
		if (projectType == 2) {
			int color = Color.parseColor("#FFFFFF");
			payWay.setTextColor(color);
			payWay.setText("特殊项目服务");
			payWay.setBackgroundResource(R.drawable.blue_project_bg_shape);
		} else if (projectType == 3) { // 家庭医生服务
			int color = getResources().getColor(R.color.main_text_green_45b9bb);
			payWay.setTextColor(getResources().getColor(R.color.white));
			payWay.setText("家庭医生服务");
			payWay.setBackgroundResource(R.drawable.orange_family_bg_shape);
			pUnit = "年  ";
		} else {
			payWay.setBackgroundResource(R.drawable.search_bg);
			int color;
			if (orderHisList.getProductType() == 0) { //按日
				color = Color.parseColor("#fb9e2f");
				payWay.setTextColor(color);
				payWay.setText("按日服务");
				pUnit = "日  ";
			} else if (orderHisList.getProductType() == 1) {
				color = getResources().getColor(R.color.main_text_green_45b9bb);
				payWay.setTextColor(color);
				payWay.setText("按月服务");
				pUnit = "个月  ";
			}

		}

		// Example: num 3 with productType 1 and originPrice above 0 gives "3个月  " followed by the
		// formatted price and 元. A negative price appends nothing.
		priceText.append(orderBean.getNum() + pUnit);
		if (orderBean.getOriginPrice() > 0) {
			priceText.append(StringUtils.getPrice(orderBean.getOriginPrice()) + "元");
		} else if (orderBean.getOriginPrice() == 0) {
			priceText.append("0元");
		}
		priceText.clear();

		// 显示当前服务申请状态和倒计时
		switch (orderBean.getOrderState()) {
		case 0: // 待处理
			// 显示按钮
			buttonContainer.setVisibility(View.VISIBLE);
			break;
		case 1: // 已拒绝
			stateView.setVisibility(View.VISIBLE);
			stateText.setVisibility(View.GONE);
			stateView.setText(String.format("拒绝理由：%s", orderBean.getRefuseContent()));
			restTime.setVisibility(View.GONE);
			break;
		case 2: // 已同意
			stateText.setVisibility(View.VISIBLE);
			// payStatus 2 means paid and 0 or 1 means awaiting payment. Any other value is shown
			// as expired and hides the remaining time.
			if (orderBean.getPayStatus() == 2) { // 已支付
				stateText.setTextColor(getResources().getColor(R.color.main_text_green_45b9bb));
				stateText.setText("付款成功");
			} else if (orderBean.getPayStatus() == 0 || orderBean.getPayStatus() == 1) { // 待支付
				stateText.setTextColor(getResources().getColor(R.color.authed_43a3dd));
				stateText.setText("等待患者付款");
			} else {
				stateText.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
				stateText.setText("申请已失效");
				restTime.setVisibility(View.GONE);
			}
			break;
		default: // 其他状态
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("申请已失效");
			stateText.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
			break;
		}

		queryParams.put("token", getToken());
		queryParams.put("fkOrderTid", orderBean.getTid());

		BaseRequest<OrderIllnessBean> callback = new BaseRequest<OrderIllnessBean>(contex) {

			@Override
			public void onSuccess(final ResultBaseBean<OrderIllnessBean> result) {
				// Stored on the callback thread before the UI runnable is posted; the countdown
				// reads it on the UI thread.
				serverTime = result.getSystemTime();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Returning here also skips dismissLoadingDialog, since the activity is
						// gone.
						if (destroyed) {
							return;
						}
						// This is the only place the countdown starts, so it runs only after a
						// successful response.
						handler.post(countdownTask);
						illnessBean = result.getData();
						// Family-doctor orders hide the illness block. They show the family
						// description and its label only when that text is not empty.
						if (illnessBean.getProjectType() == 3) { // 家庭医生服务
							drInfoLayout.setVisibility(View.GONE);
							if (!StringUtils.isEmpty(illnessBean.getFamilyInfo())) {
								explainText.setVisibility(View.VISIBLE);
								explainText.setText("家庭情况说明");
								familyDesc.setVisibility(View.VISIBLE);
								familyDesc.setText(illnessBean.getFamilyInfo());
							} else {
								familyDesc.setVisibility(View.GONE);
								explainText.setVisibility(View.GONE);
							}
						} else {
							familyDesc.setVisibility(View.GONE);
							// The illness block is hidden only when both the name and the
							// description are empty.
							if (StringUtils.isEmpty(illnessBean.getIllName()) && StringUtils.isEmpty(illnessBean.getIllDesc())) {
								drInfoLayout.setVisibility(View.GONE);
								explainText.setVisibility(View.GONE);
							} else {
								drInfoLayout.setVisibility(View.VISIBLE);
								department.setText(illnessBean.getIllName());
								explainText.setText("病情说明");
								// Formats the sick time as two-digit year/month/day with a
								// trailing space.
								SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd ");
								proTitle.setText(dateFormat.format(illnessBean.getSickTime()));
								hospital.setText(illnessBean.getIllDesc());
							}

						}

						dismissLoadingDialog();
					}
				});
			}

			@Override
			public void onFaild(String code, String msg) {
				// On failure the countdown never starts, so the remaining-time view keeps its
				// layout text.
				dismissLoadingDialog();
				Utils.showToast(DoctorHandlerApplyServiceActivity.this, msg);
			}
		};
		ApiRequest requestHandler = new ApiRequest("order.patientIll.findServerSqIllList", queryParams, callback);
		requestHandler.send(contex);
	}

	/**
	 * Each run posts one UI update and reschedules itself 1000 ms later, counting runs in
	 * tickCount. The time shown is applyExpirationTime - serverTime - tickCount*1000. Example: a
	 * gap of 7,200,000 ms on the first tick gives 7,199,000 ms, shown as "1小时".
	 */
	class CountdownTask implements Runnable {
		private int tickCount = 0;

		@Override
		public void run() {
			if (handler != null) {
				tickCount++;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (serverTime > 0) {
							long orderEndTime = Long.valueOf(orderHisList.getOrderDto().getApplyExpirationTime()) - serverTime;
							if (orderEndTime > 0) {
								// Updates only while payment is pending (0 or 1) or the order is
								// untreated (state 0); otherwise the last text stays.
								if (orderBean.getPayStatus() == 0 || orderBean.getPayStatus() == 1 || orderBean.getOrderState() == 0) {
									restTime.setText("剩余处理时间：" + formatRemaining(orderEndTime - tickCount * 1000));
								}
							}
						}
					}

				});
				// Reschedules even when nothing is displayed. Only onDestroy stops the loop, by
				// removing the callbacks.
				handler.postDelayed(this, 1000);
			}
		}

		/**
		 * Under one hour it shows whole minutes, otherwise whole hours, both rounded down.
		 * Example: 3,000,000 ms gives 3000 s, hour 0, so "50分钟"; 5,400,000 ms gives "1小时".
		 */
		private String formatRemaining(long time) {
			final long secondLevel = time / 1000;
			final int hourLevel = (int) (secondLevel / 3600);
			String remaining;
			if (hourLevel == 0) { // 显示分钟
				final int minuteLevel = (int) ((secondLevel / 60) % 60);
				remaining = minuteLevel + "分钟";
			} else { // 显示小时
				remaining = hourLevel + "小时";
			}
			return remaining;
		}
	}

	@Override
	protected void onDestroy() {
		// Set before the callbacks are removed, so a response arriving later cannot post the task
		// again.
		destroyed = true;
		handler.removeCallbacks(countdownTask);
		super.onDestroy();
	}

	/**
	 * 根据患者获取相应标签(ucenter.doctorInvite.findPatientLabel)
	 */
	private void loadPatientLabel(String inviterTid) {
		// The screen closes only when the code is "0000" and data is present. Any other success
		// only dismisses the loading dialog and shows no message.
		showLoadingDialog();
		BaseRequest<PatientDetailsBean> callback = new BaseRequest<PatientDetailsBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<PatientDetailsBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					if (result.getCode().toString().trim().equals("0000")) {
						PatientDetailsBean patientDetails = result.getData();
						if (patientDetails != null) {
							MapBean map = patientDetails.getMap();
							// Opens the label screen with the label map, interface type 2, the
							// patient tid and the order tid, then closes this screen with
							// RESULT_OK.
							ActivityNavigator.openDrPatientLabelWithOrder(DoctorHandlerApplyServiceActivity.this, map, 2, orderHisList
									.getUserInfoDto().getTid(), orderTid);
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// 医生id
		reqParms.put("fkInviterTid", getUserInfoBean().getTid());
		// 患者id
		reqParms.put("invitedTid", orderHisList.getOrderDto().getFkPatientTid());
		// 订单id
		reqParms.put("orderTid", inviterTid);
		// The inviterTid argument is sent under the key orderTid; callers pass the order tid.
		reqParms.put("interfaceType", String.valueOf(2));
		ApiRequest request = new ApiRequest("ucenter.doctorInvite.findPatientLabel", reqParms, callback);
		request.send(this);
	}

	/**
	 * Lazily built on the first check that finds authentication still under review.
	 */
	private Dialog reviewDialog; // 提示审核中

	/**
	 * 是否可以接单
	 */
	public boolean checkDoctorAuth() {
		// Returns true for non-doctors and for logged-in doctors whose user info is null or whose
		// isPass is not 0, 1 or 2. A doctor who is not logged in gets false with no dialog. isPass
		// 0 or 2 gets false with the auth dialog, and 1 gets false with the review dialog.
		boolean isCan = true;
		if (isDoctor()) { // 医生
			if (isLogin()) {
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					int authState = userInfoBean.getIsPass();
					if (authState == 0 || authState == 2) { // 未通过认证
						isCan = false;
						if (authDialog == null) {
							authDialog = DialogHelper.showNamedButtonsDialog(contex, "温馨提示", "您需要认证通过后，才可以服务患者", false, "取消", true, "去认证",
									new DialogListener() {
										@Override
										public void onCancel() {

										}

										@Override
										public void onConfirm() {
											ActivityNavigator.openDoctorAuthForResult(contex, 606);
										}

										@Override
										public void onClose() {

										}
									});
						}
						// Shows the cached dialog again only if it is not already showing, so
						// repeated taps do not stack it.
						if (authDialog != null && !authDialog.isShowing()) {
							authDialog.show();
						}
					} else if (authState == 1) { // 审核中
						isCan = false;
						if (reviewDialog == null) {
							// A review dialog with only a confirm button and a null listener, so
							// confirming just closes it.
							reviewDialog = DialogHelper.showNamedButtonsDialog(contex, "温馨提示", "您需要认证通过后，才可以服务患者。<br/> 请耐心等待审核结果",
									false, "", false, "确定", (DialogListener) null);
						}
						if (reviewDialog != null && !reviewDialog.isShowing()) {
							reviewDialog.show();
						}
					}
				}
			} else {
				isCan = false;
			}
		}
		return isCan;
	}
}
