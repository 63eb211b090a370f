/*
 * An Android screen where a signed-in doctor adds a patient, either by showing their own QR code
 * or by typing the patient's phone number on a custom numeric keyboard. onCreate binds the views,
 * shows the avatar and QR image, and fillData fills the profile text and requests a share link.
 * The keyboard's invite key checks the doctor's verification state, asks for confirmation, then
 * invitePatient sends the number with its area code. On success the returned tid drives
 * fetchPatientDetails, which opens the patient label screen and closes this one. onActivityResult
 * feeds back the chosen country code or contact number from the picker screens.
 */
package com.zalsabex.askdr.common.activity.user.dr;


import com.zalsabex.askdr.R;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteTidBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailsBean;
import com.zalsabex.askdr.common.bean.share.ShareResultBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.ShareDialogHelper;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;

import java.util.HashMap;

public class DRAddDiseaseActivity extends BaseActivity implements
		View.OnClickListener, TextChangeListener {

	private int mode = 1;
	private FrameLayout navigationBar;
	private FrameLayout navigationBarTwo;
	private LinearLayout phoneNoLayout;
	private LinearLayout richScanOneLayout;
	private LinearLayout phoneNoOneLayout;
	private KeyboardView keyboardView;
	private LinearLayout richScanTwoLayout;
	private ImageView qrcodeImage;
	private TextView tipText;
	private SelectableRoundedImageView headImage;
	private TextView nameText;
	private TextView descText;
	private TextView commonTagText;
	private TextView countryCodeText;
	private ClearEditText phoneEdit;
	private ImageView phoneBookImage;

	/**
	 * Set from the invite response and sent as "tid" by fetchPatientDetails, so it must be stored
	 * before that request runs.
	 */
	private String inviteTid;
	private KeyboardUtil keyboardUtil;
	private DisplayImageOptions avatarOptions;
	private ShareDialogHelper shareDialog;
	/**
	 * Stays null until loadShareInfo succeeds; the share button passes whatever value is current
	 * at click time.
	 */
	private String shareUrl;
	/**
	 * Null until the country picker returns a result; onClick then preselects its name, otherwise
	 * a default name.
	 */
	private CountryRegionsDB selectedCountry;

	/**
	 * Both dialogs are built on first need and reused, so repeated invite attempts do not stack
	 * new dialogs.
	 */
	private Dialog needAuthDialog;
	private Dialog authReviewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_add_disease);
		avatarOptions = ImageOptionsUtils.getImageOptions(R.drawable.ic_default_doctor);
		findView();
		fillData();

		UserInfoBean mUserInfo = getUserInfoBean();
		String qrcodeImageUrl = mUserInfo.getQrcodeUrl();
		String avatar = loginInfoBean.getUserInfo().getAvatar();
		// The avatar and QR URLs are resolved with the session token before loading, and each has
		// its own placeholder drawable.
		avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar,
				getToken());
		ImageLoader.getInstance().displayImage(avatar, headImage, avatarOptions);

		qrcodeImageUrl = ImageUrlResolver.resolveImageUrlWithToken(this,
				qrcodeImageUrl, getToken());
		ImageLoader.getInstance().displayImage(qrcodeImageUrl, qrcodeImage,
				ImageOptionsUtils.getImageOptions(R.drawable.ic_default_two));
	}

	@Override
	protected void findView() {
		String titleStr = this.getResources().getString(
				R.string.tip_dr_add_disease_title);
		setTitle(titleStr, true);
		setIvRightBackground(R.drawable.ic_share);
		navigationBar = (FrameLayout) findViewById(R.id.flNavigationBar);
		navigationBarTwo = (FrameLayout) findViewById(R.id.flNavigationBarTwo);
		// Only the QR panel shows at first; the phone-number panel is revealed by clicking
		// llPhoneNoOne.
		navigationBarTwo.setVisibility(View.GONE);
		phoneNoLayout = (LinearLayout) findViewById(R.id.llPhoneNo);
		richScanOneLayout = (LinearLayout) findViewById(R.id.llRichScanOne);
		phoneNoOneLayout = (LinearLayout) findViewById(R.id.llPhoneNoOne);
		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		richScanTwoLayout = (LinearLayout) findViewById(R.id.llRichScanTwo);
		qrcodeImage = (ImageView) findViewById(R.id.ivQrcode);
		tipText = (TextView) findViewById(R.id.tvTip);
		headImage = (SelectableRoundedImageView) findViewById(R.id.ivHead);
		nameText = (TextView) findViewById(R.id.tvName);
		descText = (TextView) findViewById(R.id.tvDes);
		commonTagText = (TextView) findViewById(R.id.tvCommonTagName);
		countryCodeText = (TextView) findViewById(R.id.tvCountryCode);
		phoneEdit = (ClearEditText) findViewById(R.id.etPhone);
		phoneEdit.setClearDrawableID(R.drawable.del_selector);
		// Numeric input type, while actual typing goes through the custom keyboard set up below.
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneBookImage = (ImageView) findViewById(R.id.ivPhoneBook);
		phoneEdit.setOnTextChangeListener(this);
		richScanOneLayout.setOnClickListener(this);
		phoneNoOneLayout.setOnClickListener(this);
		richScanTwoLayout.setOnClickListener(this);
		countryCodeText.setOnClickListener(this);
		phoneBookImage.setOnClickListener(this);

		keyboardUtil = new KeyboardUtil(this, this, phoneEdit);
		// Every touch on the phone field shows the custom keyboard and re-attaches the key
		// listener; returning false lets the field still handle the touch itself, such as cursor
		// placement and focus.
		phoneEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				keyboardUtil.showKeyboardSendout(phoneEdit);
				keyboardView.setOnKeyboardActionListener(keyboardActionListener);
				phoneEdit.requestFocus();
				return false;
			}
		});
	}

	@Override
	protected void fillData() {
		shareDialog = new ShareDialogHelper(this);
		showUserInfo();
		loadShareInfo("1");
	}

	public void showUserInfo() {

		if (isLogin()) {
			UserInfoBean mUserInfo = loginInfoBean.getUserInfo();
			if (mUserInfo != null) {

				nameText.setText(mUserInfo.getDisplayName());

				commonTagText.setText(mUserInfo.getCommonTagName());

				// Joins hospital and department with " | " only when both are non-empty, e.g. "A"
				// and "B" give "A | B", while an empty hospital with "B" gives "B".
				String staffInfo = "";
				String hospital = mUserInfo.getHospital();
				String department = mUserInfo.getDepartName();
				staffInfo = hospital;
				if (!StringUtils.isEmpty(staffInfo)
						&& !StringUtils.isEmpty(department)) {
					staffInfo += " | ";
				}
				if (!StringUtils.isEmpty(department)) {
					staffInfo += department;
				}

				String qrcodeImageUrl = mUserInfo.getQrcodeUrl();
				// An empty QR URL is passed to the loader unresolved, leaving the placeholder
				// option to cover it.
				if (!StringUtils.isEmpty(qrcodeImageUrl)) {
					qrcodeImageUrl = ImageUrlResolver.resolveImageUrlWithToken(
							contex, qrcodeImageUrl, getToken());
				}
				ImageLoader.getInstance().displayImage(qrcodeImageUrl,
						qrcodeImage,
						ImageOptionsUtils.getImageOptions(R.drawable.ic_default_two));

				descText.setText(staffInfo);

				// Builds the two-coloured tip text from inline font tags.
				tipText.setText(Html
						.fromHtml("<font color=\"#9d9d9d\">让患者用</font><font color=\"#00b4bb\">【健康助手】</font><font color=\"#9d9d9d\">扫一扫</font>"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The two panel clicks swap which navigation bar is visible, switching between phone entry
		// and QR mode.
		if (v.getId() == R.id.llPhoneNoOne) {
			navigationBar.setVisibility(View.GONE);
			navigationBarTwo.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.llRichScanTwo) {
			navigationBar.setVisibility(View.VISIBLE);
			navigationBarTwo.setVisibility(View.GONE);
		} else if (v.getId() == R.id.ivLeft) {
			finish();
		} else if (v.getId() == R.id.ivRight) {
			// If the share request has not returned yet, shareUrl is still null when handed to the
			// dialog.
			shareDialog.setShareUrl(shareUrl);
			shareDialog.show();
		} else if (v.getId() == R.id.tvCountryCode) {
			if (selectedCountry != null) {
				// Request code 600 is matched in onActivityResult to read the chosen country back.
				ActivityNavigator.openChooseCountryForResult(this,
						600,
						selectedCountry.getCountry_zh_name());
			} else {
				ActivityNavigator.openChooseCountryForResult(this,
						600, "中国");
			}
		} else if (v.getId() == R.id.ivPhoneBook) {
			// Request code 1 is matched in onActivityResult, which writes the returned number into
			// the phone field.
			ActivityNavigator.openDirectoryForResult(this,
					1, "", "");
		}
	}

	/**
	 * 监听返回按钮 隐藏自定义软键盘
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		// With the custom keyboard showing, Back only hides it and returns false without calling
		// super, so the screen stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && keyboardUtil.isKeyBoardShow()) {
			keyboardUtil.hideKeyboard();
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	/**
	 * 软键盘的处理
	 */
	private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
		private KeyboardUtil.OnKeyDownListener keyDownListener;

		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

			// Text and cursor position are read before dispatch so deletes and inserts act at the
			// current cursor.
			Editable editable = phoneEdit.getText();
			int start = phoneEdit.getSelectionStart();

			if (keyDownListener != null) {
				keyDownListener.onKeyPressed(primaryCode);
			}
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 隐藏键盘
				keyboardUtil.hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						// Deletes the single character before the cursor, e.g. "138" with the
						// cursor at 3 becomes "13"; a cursor at 0 deletes nothing.
						editable.delete(start - 1, start);
					}
				}
			} else if (Keyboard.KEYCODE_DONE == primaryCode) {// 完成键不做处理
			} else if (-6 == primaryCode) {// 发送邀请
				// The invite flow runs only while the custom keyboard is visible; canAddPatient
				// may close the keyboard and show a dialog instead, returning false.
				if (keyboardUtil.isKeyBoardShow()) {
					authState();
					if (canAddPatient()) {
						final String patientPhone = phoneEdit.getText()
								.toString().trim();
						// An empty or blank number shows a toast and sends no request.
						if (StringUtils.isEmpty(patientPhone)) {
							T.showShort(DRAddDiseaseActivity.this,
									"请先填写患者的手机号码");
						} else {
							// The number is repeated in the confirmation text; invitePatient runs
							// only from the confirm button.
							commonDialog = DialogHelper
									.showNamedButtonsDialog(DRAddDiseaseActivity.this, "温馨提示",
											"确认邀请" + patientPhone + "成为您的患者？",
											false, "取消", true, "确认邀请",
											new DialogListener() {
												@Override
												public void onCancel() {
												}

												@Override
												public void onConfirm() {
													invitePatient();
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
				// Any other key code is treated as a character code and inserted at the cursor,
				// e.g. 49 inserts "1".
				editable.insert(start, Character.toString((char) primaryCode));// 将输入内容显示到EditText
			}

		}
	};

	@Override
	public void onTextChanged(ClearEditText v, CharSequence s, int start,
			int before, int count) {

	}

	@Deprecated
	private void invitePatient() {
		// The loading dialog is dismissed in both callbacks, so every completed request clears it.
		showLoadingDialog();
		BaseRequest<DoctorInviteTidBean> mRequest = new BaseRequest<DoctorInviteTidBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInviteTidBean> result) {
				dismissLoadingDialog();
				// Only result code "0000" continues; any other code dismisses the loading dialog
				// without a message.
				if (result != null && result.getCode().toString().trim()
						.equals("0000")) {
					DoctorInviteTidBean data = result.getData();
					if (data != null) {

						// The tid is saved first so the dialog's confirm handler below can still
						// use it after this callback returns.
						inviteTid = data.getDOCTOR_INVITE_TID();

						final String NOT_INVITE_PATIENT_MSG = data
								.getNOT_INVITE_PATIENT_MSG();
						// When the server returns a notice, it is shown first and details are
						// fetched only on confirm with a non-empty tid; with no notice, details
						// are fetched at once.
						if (!StringUtils.isEmpty(NOT_INVITE_PATIENT_MSG)) {
							commonDialog = DialogHelper.showCancelableDialog(
									DRAddDiseaseActivity.this, "温馨提示",
									NOT_INVITE_PATIENT_MSG, false, true,
									new DialogListener() {
										@Override
										public void onCancel() {
										}

										@Override
										public void onConfirm() {
											if (!StringUtils.isEmpty(inviteTid)) {
												fetchPatientDetails();
											}
										}

										@Override
										public void onClose() {

										}
									});
							commonDialog.show();
						} else {
							fetchPatientDetails();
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

		// Numbers separated by commas each get the area code, e.g. "13800000000,13900000000" with
		// "+86" shown becomes "86,13800000000;86,13900000000", and a single number becomes
		// "86,13800000000".
		String patientPhone = phoneEdit.getText().toString().trim();
		String[] phoneno = patientPhone.split(",");

		String areaCode = countryCodeText.getText().toString().trim();
		// The "+" added by onActivityResult for display is removed before sending.
		areaCode = areaCode.replace("+", "");

		for (int i = 0; i < phoneno.length; i++) {
			if (phoneno[i] != null) {
				if (i == 0) {
					patientPhone = areaCode + "," + phoneno[0];
				} else {
					patientPhone = patientPhone + ";" + areaCode + ","
							+ phoneno[i];
				}
			}
		}

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("patientPhone", patientPhone);

		ApiRequest apiRequest = new ApiRequest("ucenter.doctorInvite.doctorInsertPatient",
				reqParms, mRequest);
		apiRequest.send(this);
	}

	private void fetchPatientDetails() {
		// Looks up the patient created by the invite, using the stored inviteTid as "tid" and
		// interfaceType "1".
		showLoadingDialog();

		BaseRequest<PatientDetailsBean> mRequest = new BaseRequest<PatientDetailsBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<PatientDetailsBean> result) {
				dismissLoadingDialog();
				if (result != null && result.getCode().toString().trim()
						.equals("0000")) {
					PatientDetailsBean data = result.getData();
					if (data != null) {

						MapBean map = data.getMap();
						// The returned map is passed to the label screen, and finishing here means
						// Back from there does not return to this screen.
						ActivityNavigator.openDrPatientLabel(
								DRAddDiseaseActivity.this, map, 0);
						finish();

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
		reqParms.put("tid", inviteTid);
		reqParms.put("interfaceType", String.valueOf(1));
		ApiRequest apiRequest = new ApiRequest(
				"ucenter.doctorInvite.findPatientLabel", reqParms, mRequest);
		apiRequest.send(this);
	}

	/**
	 * Activity返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored, keeping the current country code and
		// phone text.
		if (resultCode == RESULT_OK) {
			if (requestCode == 600) {
				if (data != null) {
					selectedCountry = (CountryRegionsDB) data
							.getSerializableExtra("INTENT_DATA");

					if (selectedCountry != null) {
						// Shows the code with a leading "+", which invitePatient strips again when
						// building the request.
						countryCodeText.setText("+"
								+ selectedCountry.getPhone_code());
					}
				}
			} else if (requestCode == 1) {

				if (data != null) {
					String returnPhone = data
							.getStringExtra("INTENT_DATA");
					// The contact picker's number replaces any text already typed.
					phoneEdit.setText(returnPhone);
				}
			}
		}
	}

	public boolean canAddPatient() {

		// Result by case: not a doctor returns true; a doctor not logged in returns false; missing
		// user info returns true; isPass 0 or 2 shows the go-verify dialog and returns false;
		// isPass 1 shows the under-review dialog and returns false; any other value returns true.
		boolean isCan = true;
		if (!isDoctor()) { // 不是医生 可以加患者
			return isCan;
		}

		if (!isLogin()) { // 没有登录
			return false;
		}

		// 是医生
		UserInfoBean userInfo = loginInfoBean.getUserInfo();
		if (userInfo == null) {
			return isCan;
		}

		int auth = userInfo.getIsPass();
		if (auth == 0 || auth == 2) { // 显示去认证对话框
			isCan = false;
			// The system keyboard is closed before a dialog is shown, so the prompt is not hidden
			// behind it.
			KeyBoardUtils.closeKeybord(phoneEdit, contex);

			if (needAuthDialog == null) {
				needAuthDialog = DialogHelper.showNamedButtonsDialog(contex, "温馨提示",
						"您需要认证通过后，才可以添加患者", false, "取消", true, "去认证",
						new DialogListener() {
							@Override
							public void onConfirm() {
								// Opens verification with request code 606, which the
								// onActivityResult here does not branch on.
								ActivityNavigator
										.openDoctorAuthForResult(
												contex,
												606);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {

							}
						});
			}

			// The isShowing check keeps a repeated key press from showing the same dialog twice.
			if (needAuthDialog != null && !needAuthDialog.isShowing()) {
				needAuthDialog.show();
			}

		} else if (auth == 1) { // 显示审核中对话框
			isCan = false;
			KeyBoardUtils.closeKeybord(phoneEdit, contex);
			if (authReviewDialog == null) {
				// Built with one "确定" button, an empty first label with its flag off, and no
				// listener, so it only informs.
				authReviewDialog = DialogHelper
						.showNamedButtonsDialog((Context) contex, "温馨提示", "您需要认证通过后，才可以添加患者。<br/> 请耐心等待审核结果",
								false, "", false, "确定", (DialogListener) null);
			}

			if (authReviewDialog != null && !authReviewDialog.isShowing()) {
				authReviewDialog.show();
			}
		}

		return isCan;
	}

	/**
	 * 分享内容 请求网络
	 * 
	 * @param type
	 *            分享类型
	 */
	private void loadShareInfo(String type) {

		// Called once from fillData with type "1"; the loading dialog is dismissed in both
		// callbacks.
		showLoadingDialog();

		BaseRequest<ShareResultBean> mRequest = new BaseRequest<ShareResultBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<ShareResultBean> result) {

				dismissLoadingDialog();

				// The result code is not checked here; any non-null data sets shareUrl from its
				// group share URL.
				if (result != null) {
					ShareResultBean shareBean = result.getData();
					if (shareBean != null) {
						shareUrl = shareBean.getShareGroupUrlValue();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failure leaves shareUrl as it was, null on first load, and shows no message.
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("type", type);

		ApiRequest apiRequest = new ApiRequest(
				"ucenter.doctorShare.share", reqParms, mRequest);
		apiRequest.send(this);
	}

}
