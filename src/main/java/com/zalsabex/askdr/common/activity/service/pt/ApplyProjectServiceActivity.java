/*
 * Lets a patient apply for a doctor's project service. The order type, project type and doctor id
 * come from the launching intent, and two requests are sent: one for the doctor's profile card and
 * one for the doctor's project list. The project-list response decides how the apply button
 * behaves: on success it submits through submitApply, and on failure it re-shows the server error.
 * setupNameInput copies the logged-in user's name into displayName, which hasDisplayName, the text
 * watcher and submitApply all read. nameWatcher is built in fillData before loadProjectList runs,
 * so the callback always has a watcher to attach.
 */
package com.zalsabex.askdr.common.activity.service.pt;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申请项目服务
 * 
 * 入参：
 * <p>
 * INTENT_DATA：订单类型
 * <p>
 * INTENT_DATA_SEC：项目服务类型
 * <p>
 * INTENT_DATA_THI：医生唯一id
 * 
 */
public class ApplyProjectServiceActivity extends BaseActivity {
	// 订单类型
	private int orderType;
	// 项目服务类型
	private int projectType;
	// 医生唯一id
	private String doctorTid;
	// 医生头像
	private CircleImageView headImage;
	// 医生认证状态
	private ImageView authStateImage;
	// 医生名称字段
	private TextView doctorNameView;
	// 科室字段
	private TextView departmentView;
	// 医院字段
	private TextView hospitalView;
	// 姓名栏
	private LinearLayout userNameLayout;
	// 姓名标题
	private TextView userNameLabel;
	// 姓名编辑
	private EditText nameEdit;
	// 身份证信息栏
	private LinearLayout idCardLayout;
	// 身份证标题
	private TextView idCardLabel;
	// 身份证号码编辑
	private EditText idCardEdit;
	// 开通服务按钮
	private Button applyButton;
	// 项目
	private EditText projectEdit;
	// 项目标题
	private TextView projectTitleView;
	// 项目描述
	private TextView projectDescView;
	// 线
	private View lineView;
	// 姓名
	private String displayName;
	// 身份证号
	private String cardNo;
	// 医生信息
	private UserInfoBean doctorInfo;
	// 文字输入变化
	private TextWatcher nameWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_project_service);
		Intent intent = getIntent();
		// A missing extra reads as -1, and submitApply sends nothing unless both orderType and
		// projectType are zero or more.
		orderType = intent.getIntExtra("INTENT_DATA", -1);
		projectType = intent.getIntExtra("INTENT_DATA_SEC", -1);
		// If this is null or empty, loadDoctorInfo skips its request, but loadProjectList still
		// sends it as doctorId.
		doctorTid = intent.getStringExtra("INTENT_DATA_THI");
		// findView must run before fillData, because the request callbacks started there write to
		// the view fields it assigns.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		// 去除分割线
		findViewById(R.id.vLine).setVisibility(View.GONE);
		headImage = (CircleImageView) findViewById(R.id.ivHead);
		authStateImage = (ImageView) findViewById(R.id.ivAuthState);
		doctorNameView = (TextView) findViewById(R.id.tvDoctorName);
		departmentView = (TextView) findViewById(R.id.tvDoctorDepa);
		hospitalView = (TextView) findViewById(R.id.tvDoctorHospital);
		userNameLayout = (LinearLayout) findViewById(R.id.llUserName);
		userNameLabel = (TextView) findViewById(R.id.tvUserName);
		nameEdit = (EditText) findViewById(R.id.etName);
		idCardLayout = (LinearLayout) findViewById(R.id.llUserIdcard);
		idCardLabel = (TextView) findViewById(R.id.tvIDCard);
		idCardEdit = (EditText) findViewById(R.id.etIDCard);
		applyButton = (Button) findViewById(R.id.btnApply);
		// Until the project list answers, clicks reach this activity's onClick, which only defers
		// to the base class; both project-list callbacks replace this listener.
		applyButton.setOnClickListener(this);
		projectEdit = (EditText) findViewById(R.id.etProject);
		projectTitleView = (TextView) findViewById(R.id.tvProjectTitle);
		projectDescView = (TextView) findViewById(R.id.tvProjectDesc);
		lineView = findViewById(R.id.line);
	}

	@Override
	protected void fillData() {
		setTitle(getResources().getString(R.string.choose_product_title), true);
		// Restyles the apply button after every edit using hasDisplayName; setupNameInput attaches
		// it only when the profile has no name.
		nameWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ViewStyler.setButtonEnabledStyle(ApplyProjectServiceActivity.this, applyButton,
						hasDisplayName());
			}
		};
		loadDoctorInfo();
		loadProjectList();
	}

	/**
	 * 初始化姓名输入框
	 */
	private void setupNameInput(TextWatcher watcher) {
		// When nobody is logged in, nothing here runs: the name row and button keep their layout
		// state and displayName stays null, so submitApply falls back to the edit text.
		if (isLogin()) {
			UserInfoBean userInfoBean = getUserInfoBean();
			displayName = userInfoBean.getDisplayName();
			cardNo = userInfoBean.getCardNo();
			// 名称
			if (!StringUtils.isEmpty(displayName)) {
				userNameLayout.setVisibility(View.GONE);
			} else {
				userNameLayout.setVisibility(View.VISIBLE);
				userNameLabel.setText(Html.fromHtml(getResources().getString(
						R.string.patient_name)));
				nameEdit.addTextChangedListener(watcher);
			}

			// The button starts disabled-styled only when a name still has to be typed; the
			// watcher enables it once text appears.
			if (StringUtils.isEmpty(displayName)) {
				ViewStyler.setButtonEnabledStyle(ApplyProjectServiceActivity.this, applyButton,
						false);
			} else {
				ViewStyler.setButtonEnabledStyle(ApplyProjectServiceActivity.this, applyButton,
						true);
			}
		}
	}

	/**
	 * 姓名是否有输入
	 */
	private boolean hasDisplayName() {
		String tempDisplayName;
		// Prefers the profile name. If it is empty, the typed text counts instead, so typing "Li"
		// returns true and an empty box returns false.
		if (StringUtils.isEmpty(displayName)) {
			tempDisplayName = nameEdit.getText().toString();
		} else {
			tempDisplayName = displayName;
		}
		return !StringUtils.isEmpty(tempDisplayName);
	}

	/**
	 * 加载医生信息
	 */
	private void loadDoctorInfo() {
		if (!StringUtils.isEmpty(doctorTid)) {
			showLoadingDialog();
			BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {
				@Override
				public void onSuccess(ResultBaseBean<UserInfoBean> result) {
					dismissLoadingDialog();
					// Only code "0000" shows the description and divider; any other code hides the
					// loading dialog and leaves the card unfilled.
					if (result.getCode().equals("0000")) {
						projectDescView.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.VISIBLE);
						doctorInfo = result.getData();
						if (doctorInfo != null) {
							fillDoctorInfo(doctorInfo);
						}
					}
				}

				@Override
				public void onFaild(String code, String msg) {
					projectDescView.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
					dismissLoadingDialog();
					L.i(msg);
				}
			};
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token", getToken());
			reqParms.put("fkUserInfoTid", doctorTid);
			new ApiRequest("ucenter.doctor.findDoctorInfo", reqParms, callback).send(this);
		}
	}

	/**
	 * 填充医生信息
	 */
	private void fillDoctorInfo(UserInfoBean userInfoBean) {
		// 认证状态
		int authState = userInfoBean.getIsPass();
		// isPass 0 or 2 shows unauthorized, 1 shows under review and 3 shows authenticated; any
		// other value leaves the icon background unchanged.
		if (authState == 0 || authState == 2) {
			authStateImage.setBackgroundResource(R.drawable.ic_unauthorized);
		} else if (authState == 1) {
			authStateImage.setBackgroundResource(R.drawable.ic_review);
		} else if (authState == 3) {
			authStateImage.setBackgroundResource(R.drawable.ic_authenticated);
		}
		// 头像
		String avatar = userInfoBean.getAvatar();
		// A non-empty avatar path is resolved with the session token; an empty one goes to the
		// loader unchanged, and the loader's options fall back to the default doctor image.
		if (!StringUtils.isEmpty(avatar)) {
			avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar, getToken());
		}

		if (headImage != null) {
			ImageLoader.getInstance().displayImage(avatar, headImage,
					ImageOptionsUtils.defaultOptions(R.drawable.ic_default_doctor));
		}

		// 名称
		String displayName = userInfoBean.getDisplayName();
		// This local holds the doctor's name and shadows the field of the same name, which holds
		// the patient's name; assigning here does not touch the field.
		if (!StringUtils.isEmpty(displayName)) {
			doctorNameView.setText(displayName);
		}
		// 科室
		String departName = userInfoBean.getDepartName();
		// The department line is set only when both parts exist, as "department | tag"; if either
		// is missing, the view keeps its layout text.
		if (!StringUtils.isEmpty(departName)) {
			String tagName = userInfoBean.getCommonTagName();
			if (!StringUtils.isEmpty(tagName)) {
				departmentView.setText(departName + " | " + tagName);
			}
		}
		String hospital = userInfoBean.getHospital();
		if (!StringUtils.isEmpty(hospital)) {
			hospitalView.setText(hospital);
		}
	}

	/**
	 * 获取项目列表
	 * 
	 */
	private void loadProjectList() {
		showLoadingDialog();
		BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				dismissLoadingDialog();
				if (result.getCode().equals("0000")) {
					// Unlocks the project field on success; it is locked again below only when
					// there is exactly one named project.
					projectEdit.setFocusable(true);
					projectEdit.setEnabled(true);
					projectEdit.setFocusableInTouchMode(true);
					projectTitleView.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
					applyButton.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
					// Runs only now, after a successful list, so the button's enabled style
					// reflects whether a name is known.
					setupNameInput(nameWatcher);
					// From here on the button submits the application, replacing the earlier
					// listener.
					applyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitApply();
						}
					});
					ArrayList<CommonProjectBean> projectList = result.getDataList();
					if (projectList != null) {
						int size = projectList.size();
						if (projectList != null && size > 0) {
							CommonProjectBean commonProjectBean = projectList.get(0);
							String projectName = commonProjectBean.getProjectName();
							// With one named project, the field is filled and locked, so it is
							// sent as the remark. With several projects, or an empty name, the
							// field stays free text.
							if (size == 1 && !StringUtils.isEmpty(projectName)) {
								projectEdit.setText(projectName);
								projectEdit.setFocusable(false);
								projectEdit.setEnabled(false);
								projectEdit.setFocusableInTouchMode(false);
							}
						}
					}
				}
			}

			@Override
			public void onFaild(final String code, final String msg) {
				dismissLoadingDialog();
				// The name input is still prepared on failure, but the button is restyled and
				// rewired so that every click repeats this error instead of submitting.
				setupNameInput(nameWatcher);
				projectEdit.setFocusable(false);
				projectEdit.setFocusableInTouchMode(false);
				projectTitleView
						.setTextColor(getResources().getColor(R.color.main_text_dark_c5c5c5));
				applyButton.setBackgroundResource(R.drawable.half_trans_blue_circle_shape);
				showErrorDialog(code, msg);
				applyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showErrorDialog(code, msg);
					}
				});
			}
		};

		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkPatientTid", getTid());
		reqParms.put("doctorId", doctorTid);
		// Sent with the "URL_PERSON_SERVER_335" key, unlike the doctor-info request, which uses
		// the default send.
		new ApiRequest("order.doctorProduct.getDrProjectList", reqParms, callback).send(this,
				"URL_PERSON_SERVER_335");
	}

	/**
	 * 显示错误对话框
	 */
	private void showErrorDialog(String code, String msg) {
		// 已申请同一科室医生
		if (code.equals("2502")) {
			commonDialog = DialogHelper.showNamedButtonsDialog(this, "不能申请同一科室的医生", msg,
					false, null, false, "确定", new DialogListener() {
						@Override
						public void onConfirm() {
						}

						@Override
						public void onClose() {
						}

						@Override
						public void onCancel() {
						}
					});
			commonDialog.show();
		}
		else {
			commonDialog = DialogHelper.showNamedButtonsDialog(this, "温馨提示", msg, false, null,
					false, "好的", new DialogListener() {
						@Override
						public void onConfirm() {
						}

						@Override
						public void onClose() {
						}

						@Override
						public void onCancel() {
						}
					});
			commonDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	/**
	 * 提交申请
	 */
	public void submitApply() {
		// Uses the profile name when there is one, otherwise whatever is typed, matching the rule
		// in hasDisplayName.
		String name = StringUtils.isEmpty(displayName) ? nameEdit.getText().toString() : displayName;
		String project = projectEdit.getText().toString().trim();
		// Guards against missing intent extras (-1); when it fails, the click does nothing at all,
		// with no message.
		if (orderType >= 0 && projectType >= 0) {
			showLoadingDialog();
			BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(this) {
				@Override
				public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
					dismissLoadingDialog();
					if (result.getCode().equals("0000")) {
						// On success, returns RESULT_OK to the caller, opens the patient's order
						// list and closes this screen.
						setResult(RESULT_OK);
						ActivityNavigator.openPtMyOrder(ApplyProjectServiceActivity.this);
						finish();
					}
				}

				@Override
				public void onFaild(String code, String msg) {
					dismissLoadingDialog();
					// Code "2518" gets a blocking dialog with a single acknowledge button; any
					// other failure only shows a short toast.
					if("2518".equals(code)){
						DialogHelper.showNamedButtonsDialog(contex, "", msg, false, "", false, "知道了", null).show();
					}else{
						T.showShort(contex, msg);
					}
				}
			};
			callback.isListData();
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token", getToken());
			reqParms.put("fkDoctorTid", doctorTid);
			if (orderType >= 0) {
				reqParms.put("orderType", String.valueOf(orderType));
			}
			reqParms.put("projectType", String.valueOf(projectType));
			// The trimmed project text goes as the remark, and an empty field omits the key.
			if (!StringUtils.isEmpty(project)) {
				reqParms.put("remark", project);
			}
			// The name is sent only when the profile had none, so a typed name goes with the
			// request while a stored name is never resent.
			if (StringUtils.isEmpty(displayName)) {
				reqParms.put("displayName", name);
			}
			new ApiRequest("order.order.applyDrPjSrv", reqParms, callback).send(this,
					"URL_PERSON_SERVER_335");
		}
	}
}
