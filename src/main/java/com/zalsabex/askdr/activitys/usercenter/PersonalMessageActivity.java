/*
 * Shows and edits the signed-in user's profile. Every value is read from default
 * SharedPreferences, and text edits are written back there with no server call. findView fills the
 * rows once: for userType 1 (isDoctor) the rows are read-only except the specialty row; otherwise
 * the unit, office and job-title rows are relabelled as age, ID card and address and become
 * editable. Taps open showEditDialog or showAgeDialog, whose confirm handlers update the row and
 * prefs. A new avatar goes from onActivityResult to uploadHead (token request) to uploadImage,
 * which stores the returned key under user_desdkey for onResume to reload.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.FileService;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.RoundProgressBar;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.zalsabex.askdr.widget.dialog.WheelMain;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * 进入个人信息界面Activity
 */
@ActivityLayout(R.layout.view_personaldate)
public class PersonalMessageActivity extends BaseActivity implements
		BaseInterfaceActivity {
	/**
	 * Target of every ImageLoader2 avatar load in this class and of Utils.getDefaultHead.
	 */
	@BindView(id = R.id.iv_personalhead)
	CircleImageView headImage;
	@BindView(id = R.id.progress_upload)
	RoundProgressBar uploadProgress;
	@BindView(id = R.id.tv_show_personalname)
	private TextView showName;
	@BindView(id = R.id.tv_write_personalname)
	TextView writeName;
	@BindView(id = R.id.tv_show_personalsex)
	private TextView showSex;
	@BindView(id = R.id.tv_write_personalsex)
	TextView writeSex;
	/**
	 * For patients, findView relabels showUnit, showOffice and showJobTitle as age, ID card and
	 * address, so writeUnit, writeOffice and writeJobTitle then hold those values instead of unit,
	 * department and title.
	 */
	@BindView(id = R.id.tv_show_personalunit)
	TextView showUnit;
	@BindView(id = R.id.tv_show_personaloffice)
	TextView showOffice;
	@BindView(id = R.id.tv_show_personaljobtitle)
	TextView showJobTitle;
	@BindView(id = R.id.tv_show_personaladept)
	private TextView showDept;
	@BindView(id = R.id.tv_write_nickname)
	TextView writeNickname;
	@BindView(id = R.id.iv_sex)
	private ImageView sexIcon;
	@BindView(id = R.id.iv_name)
	private ImageView nameIcon;
	@BindView(id = R.id.iv_age)
	private ImageView ageIcon;
	@BindView(id = R.id.iv_address)
	private ImageView addressIcon;
	@BindView(id = R.id.tv_write_personalunit)
	TextView writeUnit;
	@BindView(canClick = true, id = R.id.tv_write_personaloffice)
	TextView writeOffice;
	@BindView(id = R.id.tv_write_personaljobtitle)
	TextView writeJobTitle;
	@BindView(id = R.id.tv_write_personaladept)
	TextView writeDept;

	/**
	 * Reassigned on every showEditDialog call; the confirm handler reads this field rather than a
	 * local, so it sees the field of the most recently opened dialog.
	 */
	EditText contentEdit;

	@BindView(canClick = true, id = R.id.rl_personaladept)
	RelativeLayout adeptLayout;
	@BindView(canClick = true, id = R.id.rl_personalname)
	private RelativeLayout nameLayout;
	@BindView(canClick = true, id = R.id.rl_personalsex)
	private RelativeLayout sexLayout;
	@BindView(canClick = true, id = R.id.rl_personalunit)
	private RelativeLayout unitLayout;
	@BindView(canClick = true, id = R.id.rl_personalhead)
	private RelativeLayout headLayout;
	@BindView(canClick = true, id = R.id.rl_nickname)
	private RelativeLayout nicknameLayout;
	@BindView(canClick = true, id = R.id.rl_personaljobtitle)
	private RelativeLayout jobTitleLayout;

	/**
	 * Created lazily on the first showPicker call and reused afterwards; its submit and cancel
	 * listeners are replaced on each open.
	 */
	DatePickerDialog pickerDialog;
	/**
	 * Set in findView from userType; it picks the default drawable passed to every ImageLoader2
	 * here.
	 */
	boolean isDoctor = false;
	/**
	 * "0" displays as female and "-1" as unset; any other non-empty value displays as male. The
	 * sex dialog's radio buttons write "1" or "0" here, and saveEdit persists it under
	 * user_geender.
	 */
	String gender;
	private String displayName;
	private String nickname;
	private String unit;
	private String doctorDept;
	private String doctorAdept;
	private String doctorTitle;
	Context context;
	private String cardNo;
	private String address;
	Uri imageUri;
	private int age;
	/**
	 * Last date accepted by pickerListener. It is shared by the picker's confirm button and the
	 * age dialog's confirm button and is never cleared, so an earlier pick is reused if the age
	 * dialog is confirmed again without a new pick.
	 */
	String selectedValue;
	String tempValue = null;

	/** 时间变化监听器 **/
	DateChangeListener pickerListener = new DateChangeListener() {
		@Override
		public void callback(String yearMonthDay, String yearMonth, int y,
				int m, int d) {
			// A pick is rejected when compareDate against the current month returns a positive
			// result at month precision, that is a later month.
			if (0 < Utils.compareDate(yearMonth, new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date()), "yyyy-MM")) {

				showToast(context, "选择的查询日期不能大于当前时间");
				return;
			} else {
				selectedValue = yearMonthDay;
			}
		}
	};
	UserBean userBean;
	/**
	 * On success the bean is kept and fillData is called; any failure shows the generic no-network
	 * string whatever errorContent says.
	 */
	RequestCallback<UserBean> userCallback = new RequestCallback<UserBean>() {

		@Override
		public void responceCallBack(UserBean t) {
			if (t.isSuccess()) {
				userBean = t;
				fillData();
			} else {
				showToast(context, t.getMsg());
			}
		}

		@Override
		public void responceFailedCallBack(String errorContent,
				int commandFlag, boolean showMsg) {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	};

	/** 上传头像 **/
	private void uploadHead() {
		// The request carries the bucket name, the session token field and a response-body
		// template with a key placeholder. The completion handler in uploadImage later looks for
		// key in the upload reply.
		if (NetUtil.checkNet(context)) {
			uploadCallback
					.request("bucketName=askdrportrait&responseBody={\"key\": $(key), \"hash\": $(etag), \"bucket\": $(bucket),"
							+ "\"moudle\":$(x:moudle),\"domain\":$(x:domain),\"fname\":$(fname)}"
							+ "&token=" + token, 2,
							true).start();
		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * The reply string is used as the upload token; null or empty stops with a toast, otherwise
	 * the file behind imageUri is uploaded with it.
	 */
	private RequestCallback<String> uploadCallback = new RequestCallback<String>() {
		@Override
		public String getAction() {
			return "/setting/token.action";
		}


		@Override
		public void responceCallBack(String t) {
			if (t == null || t.equals("")) {
				Util.showToast(context,
						getResources().getString(R.string.request_service_fail));
				return;
			}
			uploadImage(imageUri, t);
		}
	};

	/**
	 * The uploading flag drops any call made while an upload is running; it is cleared through
	 * runOnUiThread at the start of the completion handler, whatever the outcome.
	 */
	private void uploadImage(Uri imageUri, final String token) {
		if (!uploading) {
			uploading = true;
			// The key is left to the upload policy of the token (null key).
			final String uploadKey = null;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("x:a", "测试中文信息");
			UploadOptions options = new UploadOptions(params, null, false, null, null);

			// getPath turns the Uri that onActivityResult built with Uri.parse back into a file
			// path for UploadManager.
			new UploadManager().put(imageUri.getPath(), uploadKey,
					token, new UpCompletionHandler() {

						@Override
						public void complete(String key,
								ResponseInfo info, JSONObject response) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									uploading = false;
								}
							});
							// Starts as the bare bucket base URL and gets the key appended only
							// when the reply has one. IMAGE_STYLE is not appended here, unlike in
							// findView and onResume.
							String responseUrl = AppConstants.getBucketUrl("askdrportrait");

							try {
								// A null response skips the prefs write but still loads
								// responseUrl, which is then only the bucket base URL, into
								// headImage.
								JsonObject responseObject = response == null ? null
										: new JsonParser().parse(response.toString()).getAsJsonObject();
								if (null != responseObject) {
									Editor editor = PreferenceManager
											.getDefaultSharedPreferences(
													context).edit();
									if (responseObject
											.has("key")) {
										String uploadKey = responseObject.get(
												"key")
												.getAsString();
										// Storing the key under user_desdkey lets onResume rebuild
										// the avatar URL on later visits.
										editor.putString("user_desdkey",
												uploadKey);
										responseUrl += uploadKey;
									}
									Utils.editCommit(editor);
								}
								ImageLoader2 imageLoader = new ImageLoader2(
										headImage, 512,
										ImageLoader.CURRENT_ROOT_DIR,
										isDoctor ? com.zalsabex.askdr.R.drawable.ic_doctor_default
												: com.zalsabex.askdr.R.drawable.default_userhead);
								imageLoader.execute(responseUrl);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					}, options);
		}
	}

	/**
	 * Written inside a Runnable posted with runOnUiThread and read in uploadImage; volatile makes
	 * the reset visible to whichever thread calls uploadImage next.
	 */
	volatile boolean uploading = false;

	/**
	 * Needs context already set, as onCreate does, because it reads default SharedPreferences
	 * through it.
	 */
	@Override
	public void findView() {
		initTitle("个人资料");
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(context);
		displayName = share.getString("user_displayname", null);
		nickname = share.getString("user_nickname", null);
		if (userType == 1) {
			isDoctor = true;
		} else {
			isDoctor = false;
		}

		// userBucket and qiniuDesdKey are not declared in this class. The avatar is requested only
		// when both are non-null, from bucket base URL + key + IMAGE_STYLE.
		String bucketName = userBucket;
		String key = qiniuDesdKey;
		if (bucketName != null && key != null) {
			String headPath = AppConstants.getBucketUrl(bucketName) + key
					+ AppConstants.IMAGE_STYLE;
			ImageLoader2 loader = new ImageLoader2(
					headImage,
					512,
					ImageLoader.CURRENT_ROOT_DIR,
					isDoctor ? com.zalsabex.askdr.R.drawable.ic_doctor_default
							: com.zalsabex.askdr.R.drawable.default_userhead);
			loader.execute(headPath);

		}
		gender = share.getString("user_geender", null);
		unit = share.getString("user_unit", null);
		doctorDept = share.getString("user_doctordept", null);
		doctorAdept = share.getString("user_doctoradept", null);
		doctorTitle = share.getString("user_doctortitle", null);
		age = share.getInt("user_age", 0);
		cardNo = share.getString("user_cardNoAsterisk", null);
		address = share.getString("user_address", null);

		// Worked cases: "0" sets 女, "1" sets 男; "-1", null or empty leave the row as the layout
		// has it.
		if (!Utils.isEmpty(gender) && !gender.equals("-1")) {
			if (gender.equals("0")) {
				writeSex.setText("女");
			} else {
				writeSex.setText("男");
			}
		}
		// In the doctor branch, only non-empty values overwrite the layout text. The row clicks
		// disabled here are also guarded in onClick by userType != 1.
		if (userType == 1) {
			if (!Utils.isEmpty(displayName)) {
				writeName.setText(displayName);
			}

			if (!Utils.isEmpty(unit)) {
				writeUnit.setText(unit);
			}

			if (!Utils.isEmpty(doctorDept)) {
				writeOffice.setText(doctorDept);
			}

			if (!Utils.isEmpty(doctorTitle)) {
				writeJobTitle.setText(doctorTitle);
			}

			if (!Utils.isEmpty(doctorAdept)) {
				writeDept.setText(doctorAdept);
			}
			/** 医生不需要显示的控件 **/
			nicknameLayout.setVisibility(View.GONE);
			nameLayout.setClickable(false);
			sexLayout.setClickable(false);
			unitLayout.setClickable(false);
			jobTitleLayout.setClickable(false);
		} else {
			nicknameLayout.setVisibility(View.VISIBLE);
			nameIcon.setVisibility(View.VISIBLE);
			ageIcon.setVisibility(View.VISIBLE);
			sexIcon.setVisibility(View.VISIBLE);
			addressIcon.setVisibility(View.VISIBLE);
			writeName.setText(displayName);
			showUnit.setText("年龄");
			showOffice.setText("身份证");
			showJobTitle.setText("地址");
			// getInt defaults to 0, so a missing user_age shows "0"; only a stored -1 shows blank.
			if (age != -1) {
				writeUnit.setText(String.valueOf(age));
			} else {
				writeUnit.setText("");
			}

			writeOffice.setText(cardNo);
			writeJobTitle.setText(address);
			adeptLayout.setVisibility(View.GONE);
			if (!Utils.isEmpty(nickname)) {
				writeNickname.setText(nickname);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bitmap extraBitmap = data.getParcelableExtra("bitmap");
			if (extraBitmap != null) {
				String newImagePath = FileService.saveBitmapToSDCard("crop_"
						+ System.currentTimeMillis() + ".png", extraBitmap,
						false);
				imageUri = Uri.parse(newImagePath);
				uploadHead();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		if (v == headLayout) {
			Utils.startImageActivity(this, false, true);
		}

		if (v == nameLayout) {
			if (userType != 1) {
				String one = writeName.getText().toString();

				showEditDialog("修改姓名", one, "姓名", showName, "name");
			}
		}
		if (v == sexLayout) {
			if (userType != 1) {
				// Sex passes no prefill because that dialog shows radio buttons instead of the
				// text field.
				showEditDialog("修改性别", "", "性别", showSex, "sex");
			}
		}
		if (v == nicknameLayout) {
			if (userType != 1) {
				String data = writeNickname.getText().toString();
				showEditDialog("修改昵称", data, "", writeNickname, "nickname");
			}
		}

		if (v == unitLayout) {
			if (userType != 1) {
				String age = writeUnit.getText().toString().trim();
				showAgeDialog(age);
			}
		}
		if (v == jobTitleLayout) {
			if (userType != 1) {
				String one = writeJobTitle.getText().toString().trim();
				showEditDialog("修改地址", one, "地址", showJobTitle, "patientaddress");
			}
		}
		if (v == adeptLayout) {
			String one = writeDept.getText().toString().trim();
			showEditDialog("修改擅长", one, "擅长", showDept, "adept");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		findView();
		fillData();
	}

	@Override
	public void onResume() {
		super.onResume();
		String desdKey = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("user_desdkey", null);
		if (!Utils.isEmpty(desdKey)) {
			String headPath = AppConstants.getBucketUrl("askdrportrait")
					.concat(desdKey).concat(AppConstants.IMAGE_STYLE);
			if (!Utils.isEmpty(headPath)) {
				ImageLoader2 loader = new ImageLoader2(
						headImage,
						512,
						ImageLoader.CURRENT_ROOT_DIR,
						isDoctor ? com.zalsabex.askdr.R.drawable.ic_doctor_default
								: com.zalsabex.askdr.R.drawable.default_userhead);
				loader.execute(headPath);
			} else {
				Utils.getDefaultHead(userType, headImage);
			}
		} else {
			Utils.getDefaultHead(userType, headImage);
		}
	}

	/** 设置时间 **/
	private void showPicker(final TextView edit, final ReturnCallback<String> cback) {
		if (pickerDialog == null) {
			pickerDialog = new DatePickerDialog(context, pickerListener);
		}
		pickerDialog.setSubmitListener(new WheelMain.BtnSumbit() {// 确定按钮监听事件
					@Override
					public void clickSumbit() {
						if (selectedValue == null || selectedValue.equals("")) {
							showToast(context, "请选择你所查询的月份");
						} else {
							// 设置传入的时间
							edit.setText(selectedValue);
							if (null != cback) {
								// 回调
								cback.back(selectedValue);
							}
							pickerDialog.dissmiss();
						}
					}
				});
		pickerDialog.setCancelListener(new DatePickerDialog.BtnCelClick() {// 取消按钮监听事件
					@Override
					public void ceClick() {
						pickerDialog.dissmiss();
					}
				});
		pickerDialog.show();
	}

	/** 选择年龄 **/
	private void showAgeDialog(String str) {
		final Dialog window = new Dialog(PersonalMessageActivity.this,
				R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View alertDialog = inflater.inflate(R.layout.choose_age_dialog, null);
		final TextView editText = (TextView) alertDialog
				.findViewById(R.id.tv_personal_age);
		ImageView quxiao = (ImageView) alertDialog
				.findViewById(R.id.iv_personaldatequxiao);
		Button sure = (Button) alertDialog.findViewById(R.id.btn_sure_age);
		if (!Utils.isEmpty(str)) {
			editText.setText(str);
		}

		/** 点击事件 **/
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPicker(editText, new ReturnCallback<String>() {

					/** 时间控件次数回调 **/
					@Override
					public void back(String t) {
						// The picker callback here only toasts the chosen date; the age itself is
						// computed on confirm.
						showToast(context, t);
					}

					@Override
					public void error(Throwable t) {
					}

				});
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isEmpty(selectedValue)) {
					showToast(context, "请选择年龄");
					return;
				}
				// The age comes from selectedValue, not from the dialog's text view; the two match
				// after a picker confirm.
				int i = Utils.calAgeByString(selectedValue.trim());
				if (i == -1) {
					return;
				}
				age = i;
				writeUnit.setText(String.valueOf(i));
				Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putInt("user_age", i);
				Utils.editCommit(editor);
				window.dismiss();
			}
		});
		window.setContentView(alertDialog);
		window.setCancelable(false);
		window.setCanceledOnTouchOutside(false);
		window.show();
		// The dialog is widened to the screen width minus 80 px (1080 gives 1000) after show(),
		// once its window exists.
		Display d = this.getWindowManager().getDefaultDisplay();
		LayoutParams lp = window.getWindow().getAttributes();
		int width = d.getWidth();
		lp.width = width - 80;
		window.getWindow().setAttributes(lp);
	}

	/**
	 * str is the title, toast the text prefilled into contentEdit, editString a label written into
	 * text, and tag selects the layout and confirm rules.
	 */
	private void showEditDialog(final String str, String toast,
			String editString, final TextView text, final String tag) {
		final Dialog window = new Dialog(PersonalMessageActivity.this,
				R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View alertDialog = inflater.inflate(R.layout.personaldate_dialog, null);
		TextView title = (TextView) alertDialog
				.findViewById(R.id.tv_personaldatetitle);
		contentEdit = (EditText) alertDialog
				.findViewById(R.id.et_personaldatecontent);
		ImageView quxiao = (ImageView) alertDialog
				.findViewById(R.id.iv_personaldatequxiao);
		Button sure = (Button) alertDialog.findViewById(R.id.btn_personaldatesure);
		RelativeLayout rl = (RelativeLayout) alertDialog
				.findViewById(R.id.rl_personaldategender);
		final ImageView iv_left = (ImageView) alertDialog
				.findViewById(R.id.iv_left_nan);
		final ImageView iv_right = (ImageView) alertDialog
				.findViewById(R.id.iv_right_personaldatenv);
		// The 12-character input filter matches the confirm check for nicknames.
		if (!Utils.isEmpty(tag) && tag.equals("nickname")) {
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					12) });
		}
		// Sex hides the text field and shows a radio pair: left sets gender "1", right sets "0".
		// "0" preselects right; "-1" preselects left and sets gender to "1" at once, in memory
		// only until confirm; anything else preselects left and leaves gender unchanged.
		if (tag.equals("sex")) {
			rl.setVisibility(View.VISIBLE);
			contentEdit.setVisibility(View.GONE);
			if (!Utils.isEmpty(gender) && gender.equals("0")) {
				iv_left.setBackgroundResource(R.drawable.rb_radio_nor);
				iv_right.setBackgroundResource(R.drawable.rb_radio_res);
			} else if (!Utils.isEmpty(gender) && gender.equals("-1")) {
				gender = "1";
				iv_left.setBackgroundResource(R.drawable.rb_radio_res);
				iv_right.setBackgroundResource(R.drawable.rb_radio_nor);
			} else {
				iv_left.setBackgroundResource(R.drawable.rb_radio_res);
				iv_right.setBackgroundResource(R.drawable.rb_radio_nor);
			}
		}

		// For name and address this writes the label into the row's label view; nickname passes ""
		// and leaves its view alone.
		if (!Utils.isEmpty(editString)) {
			text.setText(editString);
		}
		if (str != null) {
			title.setText(str);
		}
		// Prefill happens only when both toast and tag are non-empty; the cursor is put at the end
		// of the text.
		if (!Utils.isEmpty(toast) && !Utils.isEmpty(tag)) {
			contentEdit.setText(toast);
			contentEdit.setSelection(toast.length());
		}
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_left.setBackgroundResource(R.drawable.rb_radio_res);
				iv_right.setBackgroundResource(R.drawable.rb_radio_nor);
				gender = "1";
			}
		});
		iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_right.setBackgroundResource(R.drawable.rb_radio_res);
				iv_left.setBackgroundResource(R.drawable.rb_radio_nor);
				gender = "0";
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: "  Li\nMing " trims to "Li\nMing", then newline removal gives "LiMing".
				String value = contentEdit.getText().toString().trim()
						.replaceAll("\n", "");
				// Rules per tag: nickname 1 to 12 characters, name 1 to 5, address at most 200.
				// Adept at most 200 and closes without calling saveEdit. Any other tag, such as
				// sex, saves at once; for sex the hidden field's text is ignored and saveEdit uses
				// gender.
				if (tag.equals("nickname")) {
					if (Utils.isEmpty(value)) {
						showToast(context, "请填写昵称");
					} else if (value.length() > 12) {
						showToast(context, "昵称为1-12个汉字或英文字母");
					} else {
						saveEdit(tag, value);
						window.dismiss();
					}
				} else if (tag.equals("name")) {
					if (Utils.isEmpty(value)) {
						showToast(context, "请填写姓名");
					} else if (value.length() > 5) {
						showToast(context, "姓名为2-5个汉字或英文字母");
					} else {
						saveEdit(tag, value);
						window.dismiss();
					}
				} else if (tag.equals("adept")) {
					if (value.length() > 200) {
						showToast(context, "由于限制在200个汉字以内");
					} else {
						window.dismiss();
					}
				} else if (tag.equals("patientaddress")) {
					if (value.length() > 200) {
						showToast(context, "由于限制在200个汉字以内");
					} else {
						saveEdit(tag, value);
						window.dismiss();
					}

				} else {
					saveEdit(tag, value);
					window.dismiss();
				}
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setContentView(alertDialog);
		window.setCancelable(false);
		window.setCanceledOnTouchOutside(false);
		window.show();
		Display d = this.getWindowManager().getDefaultDisplay();
		LayoutParams lp = window.getWindow().getAttributes();
		int width = d.getWidth();
		lp.width = width - 80;
		window.getWindow().setAttributes(lp);
	}

	/**
	 * Updates the matching row and pref key for name, nickname, sex or patientaddress; for any
	 * other tag the editor is committed with no changes.
	 */
	private void saveEdit(String tag, String value) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (tag.equals("name")) {
			writeName.setText(value);
			editor.putString("user_displayname", value);
		} else if (tag.equals("nickname")) {
			writeNickname.setText(value);
			editor.putString("user_nickname", value);
		} else if (tag.equals("sex")) {
			writeSex.setText("0".equals(gender) ? "女" : "男");
			editor.putString("user_geender", gender);
		} else if (tag.equals("patientaddress")) {
			writeJobTitle.setText(value);
			editor.putString("user_address", value);
		}
		Utils.editCommit(editor);
	}

	@Override
	public void fillData() {
	}
}
