/*
 * Collects a patient's phone number, ID card number and name, plus a hospital chosen from a list
 * passed in the launching intent, and then opens the SMS-code step with those values. onCreate
 * turns the intent's hospital list into picker labels. The picker steers the user away from
 * entries whose binded value is 0, and confirming a choice records selectedPosition. Every text
 * change re-runs isFormValid, which refreshes the cached field values and the next button's style.
 * The next button checks the phone number, asks for confirmation, then navigates directly if the
 * profile already holds an ID card number, or first verifies the typed number with the server.
 */
package com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.dpizarro.uipicker.library.picker.PickerUISettings;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.ThirdHospitalBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @describe 添加医院
 */
public class AddHospitalCasesActivity extends BaseActivity implements
		OnFocusChangeListener, TextChangeListener {

	/**
	 * Context used for dialogs, the custom keyboard and button styling; it is assigned in onCreate
	 * before findView runs.
	 */
	private Context activityContext;

	// 手机号
	private ClearEditText userPhoneEdit;
	// 身份证号
	private ClearEditText idCardEdit;
	// 用户姓名
	private ClearEditText userNameEdit;
	// 错误提示
	private TextView errorText;
	// 开通病例
	private Button nextButton;
	// 选择医院
	private TextView chooseHospitalView;
	private TextView hospitalText;
	private LinearLayout chooseHospitalLayout;
	private LinearLayout hospitalLayout;

	/**
	 * Replaced by a new instance on each touch of the phone or ID card field; the name field only
	 * hides whichever one is current.
	 */
	private KeyboardUtil keyboardUtil;

	private PickerUI pickerUI;
	/**
	 * phone, idCard and userName are snapshots of the field text taken by fillUserInfo,
	 * isFormValid and isPhoneValid, and these snapshots are what gets sent to the server and the
	 * next screen.
	 */
	private String phone;
	// 身份证号码
	private String idCard;
	private String userName;

	// 判断用户是否有身份证号码
	private boolean ishasNo = false;

	private ArrayList<ThirdHospitalBean> hospitalList;// 总数据
	/**
	 * Null until a picker choice is confirmed, and isFormValid returns false while it is null.
	 */
	private Integer selectedPosition;// 选择的医院位置
	private ArrayList<String> hospitalNames;

	/**
	 * Stays null unless the confirmed position falls inside hospitalList, in which case it is
	 * passed on as the hospital identifier.
	 */
	private String hosptialTid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_hospital_cases);
		hospitalList = (ArrayList<ThirdHospitalBean>) getIntent()
				.getSerializableExtra("INTENT_DATA");
		hospitalNames = new ArrayList<String>();

		if (hospitalList != null) {
			for (int i = 0; i < hospitalList.size(); i++) {

				ThirdHospitalBean hisBean = hospitalList.get(i);

				if (hisBean != null) {
					String hisName = hisBean.getName();
					// A null name is swapped for a single space, so the label list holds no null
					// entries.
					if (null == hisName) {
						hisName = " ";
					}
					hospitalNames.add(hisName);
				}
			}

			// This trailing placeholder is added only when a list arrived, so its index is always
			// the last one; the item-click handler treats that index as unselectable.
			hospitalNames.add("更多医院正在接入中");
		}
		activityContext = AddHospitalCasesActivity.this;
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("添加医院", true);

		chooseHospitalView = (TextView) findViewById(R.id.tvChooseHospital);

		idCardEdit = (ClearEditText) findViewById(R.id.etIDCard);
		userNameEdit = (ClearEditText) findViewById(R.id.etUserName);
		userPhoneEdit = (ClearEditText) findViewById(R.id.etUserPhone);
		nextButton = (Button) findViewById(R.id.btnNext);
		hospitalText = (TextView) findViewById(R.id.tvHospital);
		chooseHospitalLayout = (LinearLayout) findViewById(R.id.llChooseHosptial);
		hospitalLayout = (LinearLayout) findViewById(R.id.llHospital);

		userPhoneEdit.setClearDrawableID(R.drawable.del_selector);
		userNameEdit.setClearDrawableID(R.drawable.del_selector);

		errorText = (TextView) findViewById(R.id.tvErrorID);

		pickerUI = (PickerUI) findViewById(R.id.picker_ui_view);
		pickerUI.setItems(this, hospitalNames);
		pickerUI.setColorTextCenter(R.color.background_picker);
		pickerUI.setColorTextNoCenter(R.color.background_picker);
		pickerUI.setBackgroundColorPanel(R.color.background_picker);
		pickerUI.setLinesColor(R.color.background_picker);
		pickerUI.setItemsClickables(false);
		pickerUI.setAutoDismiss(false);
		// If the clicked row is the trailing placeholder or a hospital with binded 0, the picker
		// jumps to the first hospital whose binded is 1. For example, with binded values [0, 1, 1]
		// a click on row 0 moves the selection to row 1. If no hospital is bound, the selection
		// stays where it is.
		pickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {

					@Override
					public void onItemClickPickerUI(int which, int position, String valueResult) {
						L.i("onItemClickPickerUI:" + position);

						boolean isSelectAgain = false;

						if (hospitalNames != null && hospitalNames.size() > 0) {
							if (position == hospitalNames.size() - 1) {
								isSelectAgain = true;
							} else {
								if (hospitalList != null
										&& position < hospitalList.size()) {
									ThirdHospitalBean hospitalBean = hospitalList
											.get(position);

									if (hospitalBean != null) {
										int binded = hospitalBean.getBinded();
										if (binded == 0) {// 未绑定不可以选择
											isSelectAgain = true;
										}
									}
								}
							}

							if (isSelectAgain) {

								if (hospitalList != null) {
									int tmpSize = hospitalList.size();
									for (int i = 0; i < tmpSize; i++) {
										ThirdHospitalBean hospitalBean = hospitalList
												.get(i);
										if (hospitalBean != null) {
											
											int binded = hospitalBean
													.getBinded();
											if (1 == binded) {// 如果现在的医院是可以用的跳转到改医院
												pickerUI.setSelectedItem(i);
												return;
											}
										}
									}
								}
							}
						}
					}
				});

		// Uses the picker's value text, or the label at that position when the text is empty. The
		// position is stored as selectedPosition, and the button state is re-evaluated. Confirming
		// the placeholder stores hospitalList.size(), which later skips the hospital-identifier
		// lookup.
		pickerUI.setmPickerOnConfirmClickListener(new PickerUI.PickerUIConfirmClickListener() {
					@Override
					public void onConfirmClick(int position, String valueResult) {

						String closeHospitalName;

						if (StringUtils.isEmpty(valueResult)) {
							closeHospitalName = hospitalNames.get(position);
						} else {
							closeHospitalName = valueResult;
						}

						chooseHospitalView.setText(closeHospitalName);
						selectedPosition = position;
						ViewStyler.setButtonEnabledStyle(activityContext,
								nextButton, isFormValid());

					}

				});

		// Opens the numeric keyboard from KeyboardUtil in place of the system keyboard and then
		// takes focus. Returning false lets the field's default touch handling continue.
		userPhoneEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardUtil = new KeyboardUtil(AddHospitalCasesActivity.this,
						activityContext, userPhoneEdit);
				if (keyboardUtil != null)
					keyboardUtil.showKeyboard(userPhoneEdit);
				KeyBoardUtils.closeKeyBox(contex);
				userPhoneEdit.requestFocus();
				return false;
			}
		});

		// Same as the phone field, but shows the ID card keyboard layout.
		idCardEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardUtil = new KeyboardUtil(AddHospitalCasesActivity.this,
						activityContext, idCardEdit);
				if (keyboardUtil != null)
				keyboardUtil.showIDCardBoard(idCardEdit);
				KeyBoardUtils.closeKeyBox(contex);
				idCardEdit.requestFocus();
				return false;
			}
		});

		// Hides any custom keyboard left open by the other fields when the name field is touched.
		userNameEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (keyboardUtil != null && keyboardUtil.isKeyBoardShow()) {
					keyboardUtil.hideKeyboard();
				}

				return false;
			}
		});

	}

	@Override
	protected void fillData() {

		// All clicks go to onClick, which dispatches on the view id.
		ivLeft.setOnClickListener(this);
		chooseHospitalView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		chooseHospitalLayout.setOnClickListener(this);

		// The listeners are attached before fillUserInfo sets the prefilled text.
		userNameEdit.setOnTextChangeListener(this);
		idCardEdit.setOnTextChangeListener(this);
		userPhoneEdit.setOnTextChangeListener(this);
		fillUserInfo();
	}

	/**
	 * Prefills the fields from the stored user profile. A stored ID card number is shown read-only
	 * and sets ishasNo; otherwise the field stays editable and the error text is hidden.
	 */
	public void fillUserInfo() {
		String cardNo = getUserInfoBean().getCardNo();
		if (!StringUtils.isEmpty(cardNo)) {// 已经绑定过身份证号
			idCardEdit.setText(getUserInfoBean().getCardNo());
			idCardEdit.setEnabled(false);
			idCardEdit.getResources().getColor(R.color.dark_text);
			idCard = idCardEdit.getText().toString().trim();
			ishasNo = true;
		} else {
			idCardEdit.setClearDrawableID(R.drawable.del_selector);
			idCardEdit.setEnabled(true);
			idCardEdit.getResources()
					.getColor(R.color.main_text_black_323232);
			idCard = idCardEdit.getText().toString().trim();
			errorText.setVisibility(View.GONE);
			ishasNo = false;
		}
		if (getUserInfoBean().getDisplayName() != null) {
			userNameEdit.setText(getUserInfoBean().getDisplayName());
			userName = userNameEdit.getText().toString().trim();
		}
		if (getUserInfoBean().getPhone() != null) {
			userPhoneEdit.setText(getUserInfoBean().getPhone());
			phone = userPhoneEdit.getText().toString().trim();
		}
	}

	/**
	 * Returns true only when phone, ID card number and name are all non-empty and a hospital has
	 * been confirmed. The checks are nested, so an empty phone number stops the rest and leaves
	 * idCard and userName at their previous snapshots. The method also refreshes those snapshots,
	 * which later requests use.
	 */
	public boolean isFormValid() {
		phone = userPhoneEdit.getText().toString().trim();
		boolean flag = false;
		if (StringUtils.isEmpty(phone)) {// 手机号码
			userPhoneEdit.setTypeface(Typeface.defaultFromStyle(0));
		} else {
			userPhoneEdit.setTextColor(getResources().getColor(
					R.color.main_text_black_323232));
			phone = userPhoneEdit.getText().toString().trim();
			idCard = idCardEdit.getText().toString().trim(); // 身份证号
			// 判断用户是否输入了用户信息
			if (StringUtils.isEmpty(idCard)) {// 身份证号码
				idCardEdit.setTypeface(Typeface.defaultFromStyle(0));
				idCardEdit.setEnabled(true);
				errorText.setVisibility(View.GONE);
			} else {
				idCard = idCardEdit.getText().toString().trim();
				userName = userNameEdit.getText().toString().trim();// 用户姓名
				if (StringUtils.isEmpty(userName)) {
					userNameEdit.setTypeface(Typeface.defaultFromStyle(0));
				} else {
					userNameEdit.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
					if (selectedPosition != null) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {

		// The back icon first closes an open picker panel and only finishes the screen when no
		// panel is shown.
		if (v.getId() == R.id.ivLeft) {
			if (pickerUI.isPanelShown()) {
				pickerUI.hidePanelPickerUI();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.tvChooseHospital) {
			KeyBoardUtils.closeKeyBox(contex);

			// Rebuilds the picker settings from hospitalNames with clicks disabled and no
			// auto-dismiss each time the panel is opened.
			PickerUISettings pickerUISettings = new PickerUISettings.Builder().withItems(hospitalNames)
					.withItemsClickables(false).withAutoDismiss(false).withUseBlur(false).build();

			pickerUI.setSettings(pickerUISettings);
			pickerUI.slide(0);
		} else if (v.getId() == R.id.btnNext) {
			// The confirmation dialog appears only after isPhoneValid passes, and it shows the
			// phone number snapshot that isPhoneValid just refreshed.
			if (isPhoneValid()) {
				Dialog phoneDialog = DialogHelper
						.showCancelableDialog(
								this,
								"手机号确认",
								"我们将发送短信验证码到这个手机号：  "
										+ phone,
								true, true, new DialogListener() {

									@Override
									public void onConfirm() {
										if (ishasNo) {

											if (hospitalList != null) {// 判断数据是否为空

												int allHisSize = hospitalList
														.size();

												// selectedPosition is unboxed here, and the
												// identifier is read only when the position points
												// inside hospitalList rather than at the
												// placeholder.
												if (selectedPosition < allHisSize) {// 判断是否选中了列表中的医院
													hosptialTid = hospitalList
															.get(
																	selectedPosition)
															.getHospitalTid();
												}
											}
											ActivityNavigator.openSynCasesUserPhoneCode(AddHospitalCasesActivity.this, idCard, phone, userName, hosptialTid);
										} else {
											// 调用接口
											if (StringUtils.isIDCardNo(idCard)) {
												checkCardNoAndBind();
											} else {
												errorText
														.setVisibility(View.VISIBLE);
											}
										}
									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onClose() {
										
									}
								});
						phoneDialog.show();
			}
		}
	}

	/**
	 * 校验身份证并绑定
	 * 
	 */
	public void checkCardNoAndBind() {
		this.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					if (hospitalList != null) {// 判断数据是否为空
						int allHisSize = hospitalList.size();
						if (selectedPosition < allHisSize) {// 判断是否选中了列表中的医院
							hosptialTid = hospitalList.get(selectedPosition).getHospitalTid();
						}
					}
					ActivityNavigator.openSynCasesUserPhoneCode(AddHospitalCasesActivity.this, idCard, phone, userName, hosptialTid);
				}

				// Runs after every success callback, even when result is null, and resets the
				// field to the profile's stored card number.
				idCardEdit.setText(getUserInfoBean().getCardNo());

			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				Dialog dialog = DialogHelper.showNamedButtonsDialog(
						AddHospitalCasesActivity.this, "",
						msg, false, "", false, "",
						new DialogListener() {
							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onClose() {

							}
						});
				dialog.show();
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("cardNo", idCard);
		reqParms.put("token", getToken());
		callback.isListData();
		new ApiRequest("ucenter.userInfo.checkCardNoWhenBind", reqParms,
				callback).send(this);

	}

	/**
	 * Accepts only an 11-character number starting with "1". For example, "12345" fails the length
	 * check and "23456789012" fails the prefix check. Each failure shows its own dialog and
	 * returns false.
	 */
	public boolean isPhoneValid() {
		boolean isOk = true;
		phone = userPhoneEdit.getText().toString().trim();
		if (phone != null) {

			if (phone.length() != 11) {
				Dialog dialog = DialogHelper.showCancelableDialog(
						activityContext, "", "手机号格式错误,请重新输入", false, false,
						null);
				dialog.show();
				isOk = false;
			} else if (phone.length() == 11 && !phone.startsWith("1")) {
				Dialog dialog = DialogHelper.showCancelableDialog(
						activityContext, "手机号错误",
						"你输入的是一个无效手机号，请重新输入", false, false, null);
				dialog.show();
				isOk = false;
			} else if (phone.length() == 11 && phone.startsWith("1")) {

			}
		}
		return isOk;
	}

	@Override
	public void onFocusChange(View views, boolean b) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key closes an open picker panel without calling super, so the screen stays
		// open; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && pickerUI.isPanelShown()) {
			pickerUI.hidePanelPickerUI();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start,
			int before, int count) {
		
		// A change in any of the three fields re-evaluates the form and updates the next button's
		// style.
		ViewStyler.setButtonEnabledStyle(activityContext,
				nextButton, isFormValid());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// When the screen started with request code 3003 returns OK, this screen also finishes
			// and passes RESULT_OK back.
			if (requestCode == 3003) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

}
