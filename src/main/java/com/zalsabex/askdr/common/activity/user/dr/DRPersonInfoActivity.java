/*
 * Shows a doctor's profile rows and lets the user edit them, with some rows locked by the
 * authentication state. onCreate starts a doctor-info request, binds the views, then fills them
 * from the cached login user info and loads the title tags from the local database. Taps open
 * editor screens for a result, each with its own request code, and onActivityResult writes the
 * returned text straight into that row. The title row instead uses an in-place picker and a server
 * update. Both server callbacks update the shared loginInfoBean, store it with
 * app.setLoginInfoBean and redraw through showUserInfo.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPicker;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPickerDialog;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener; onClick tells the rows apart by view id.
 */
public class DRPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivAuthState;
	private ImageView ivAuthArrow;
	private TextView tvAuthTip;
	private TextView tvName;
	private TextView tvAccount;
	private TextView tvGender;
	private TextView tvEmail;
	private TextView tvPersonInfo;
	private TextView tvHospital;
	private TextView tvDept;
	private TextView tvPersonTitle;
	private TextView tvBankCard;
	private TextView tvBankOfSub;
	private LinearLayout llAuth;
	private LinearLayout llName;
	private ImageView ivNameArrow;
	private LinearLayout llAccount;
	private ImageView ivAccountArrow;
	private LinearLayout llGender;
	private ImageView ivGenderArrow;
	private LinearLayout llEmail;
	private ImageView ivEmailArrow;
	private LinearLayout llPersonDes;
	private ImageView ivPersonInfoArrow;
	private LinearLayout llHospital;
	private ImageView ivHospitalArrow;
	private LinearLayout llDept;
	private ImageView ivDeptArrow;
	private LinearLayout llPersonTitle;
	private ImageView ivPersonTitleArrow;
	private LinearLayout llBankCard;
	private ImageView ivBankCardArrow;
	private LinearLayout llBankOfSub;
	private ImageView ivBankOfSubArrow;

	/**
	 * Doctor title tags read in fillData from ChatDbUtils.getDoctorTitles; they feed both the
	 * picker list and the name-to-tag lookup in the picker's onChange. The field is null until
	 * fillData runs.
	 */
	private ArrayList<CommonTagDB> commonTags;
	/**
	 * Set by the picker's onChange to the tag whose name matches the chosen text. It is not
	 * cleared after submitting, so it stays set across later picker openings; submitTagUpdate
	 * reads both this and selectedTagId.
	 */
	private CommonTagDB selectedTag;
	private String selectedTagId;
	/**
	 * Filled from the 701 result. hospitalName and deptName are also shown in their rows, while
	 * the third and fourth extras are only stored.
	 */
	public String hospitalName;
	public String deptName;
	public String thirdIntentData;
	public String fourthIntentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_person_info);
		loadUserInfo();
		// fillData must follow findView because it writes into, and attaches listeners to, the
		// views found there.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		llAuth = (LinearLayout) findViewById(R.id.llAuth);
		ivAuthState = (ImageView) findViewById(R.id.ivAuthState);
		ivAuthArrow = (ImageView) findViewById(R.id.ivAuthArrow);
		tvAuthTip = (TextView) findViewById(R.id.tvAuthTip);

		llName = (LinearLayout) findViewById(R.id.llName);
		tvName = (TextView) findViewById(R.id.tvName);
		ivNameArrow = (ImageView) findViewById(R.id.ivNameArrow);

		llAccount = (LinearLayout) findViewById(R.id.llAccount);
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		ivAccountArrow = (ImageView) findViewById(R.id.ivAccountArrow);

		llGender = (LinearLayout) findViewById(R.id.llGender);
		tvGender = (TextView) findViewById(R.id.tvGender);
		ivGenderArrow = (ImageView) findViewById(R.id.ivGenderArrow);
		llEmail = (LinearLayout) findViewById(R.id.llEmail);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		ivEmailArrow = (ImageView) findViewById(R.id.ivEmailArrow);

		llPersonDes = (LinearLayout) findViewById(R.id.llPersonDes);
		tvPersonInfo = (TextView) findViewById(R.id.tvPersonInfo);
		ivPersonInfoArrow = (ImageView) findViewById(R.id.ivPersonInfoArrow);

		llHospital = (LinearLayout) findViewById(R.id.llHospital);
		tvHospital = (TextView) findViewById(R.id.tvHospital);
		ivHospitalArrow = (ImageView) findViewById(R.id.ivHospitalArrow);

		llDept = (LinearLayout) findViewById(R.id.llDept);
		tvDept = (TextView) findViewById(R.id.tvDept);
		ivDeptArrow = (ImageView) findViewById(R.id.ivDeptArrow);

		llPersonTitle = (LinearLayout) findViewById(R.id.llPersonTitle);
		tvPersonTitle = (TextView) findViewById(R.id.tvPersonTitle);
		ivPersonTitleArrow = (ImageView) findViewById(R.id.ivPersonTitleArrow);

		llBankCard = (LinearLayout) findViewById(R.id.llBankCard);
		tvBankCard = (TextView) findViewById(R.id.tvBankCard);
		ivBankCardArrow = (ImageView) findViewById(R.id.ivBankCardArrow);

		llBankOfSub = (LinearLayout) findViewById(R.id.llBankOfSub);
		tvBankOfSub = (TextView) findViewById(R.id.tvBankOfSub);
		ivBankOfSubArrow = (ImageView) findViewById(R.id.ivBankOfSubArrow);

		// The account can be set only once (see onClick), so its arrow is shown only while
		// StringUtils.isEmpty reports the account empty.
		String name = getUserInfoBean().getUserAccount();
		if (StringUtils.isEmpty(name)) {
			ivAccountArrow.setVisibility(View.VISIBLE);
		} else {
			ivAccountArrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void fillData() {
		setTitle("个人资料", true);
		// For ivLeft, onClick finishes the screen with a transition.
		ivLeft.setOnClickListener(this);

		// showUserInfo runs before commonTags is loaded on the next lines; the title text it shows
		// comes from getCommonTagName in the cached user info, not from the tag list.
		showUserInfo();
		updateAuthState();
		ChatDbUtils db = new ChatDbUtils();
		commonTags = db.getDoctorTitles(this);
	}

	/**
	 * 常用信息显示
	 */
	public void showUserInfo() {
		// Leaves every row untouched when isLogin() is false.
		if (isLogin()) {
			ViewStyler.setTextOrPlaceholder(this, this.tvName, this
					.getUserInfoBean().getDisplayName());
			ViewStyler.setTextOrPlaceholder(this, this.tvAccount, this
					.getUserInfoBean().getUserAccount());
			ViewStyler.setTextOrPlaceholder(this, this.tvEmail, this
					.getUserInfoBean().getEmail());
			ViewStyler.setTextOrPlaceholder(this, this.tvPersonInfo, this
					.getUserInfoBean().getResume());
			ViewStyler.setTextOrPlaceholder(this, this.tvHospital, this
					.getUserInfoBean().getHospital());
			ViewStyler.setTextOrPlaceholder(this, this.tvDept, this
					.getUserInfoBean().getDepartName());
			String fkCommonTagTid = this.getUserInfoBean()
					.getFkCommonTagTid();
			if (commonTags != null) {
				int listSize = commonTags.size();
				for (int i = 0; i < listSize; i++) {
					if (fkCommonTagTid != null
							&& fkCommonTagTid.equals(commonTags.get(i).getTid())) {
						commonTags.get(i).getTag_name();
					}
				}
			}
			ViewStyler.setTextOrPlaceholder(this, this.tvPersonTitle,
					this.getUserInfoBean().getCommonTagName());
			ViewStyler.setTextOrPlaceholder(this, this.tvBankCard, this
					.getUserInfoBean().getBankAccount());
			ViewStyler.setTextOrPlaceholder(this, this.tvBankOfSub, this
					.getUserInfoBean().getBankName());
			// Gender is shown through GenderFormatter, and onClick passes the same formatted text
			// to the gender editor.
			ViewStyler.setTextOrPlaceholder(this, this.tvGender,
					HeadOrderTable.GenderFormatter.format(this.getUserInfoBean()
							.getGender()));
		}
	}

	/**
	 * 认证变化
	 */
	public void updateAuthState() {
		// 账号
		String name = getUserInfoBean().getUserAccount();
		// Only hides the arrow; showing it for an empty account is left to findView and the
		// request-code 7 result.
		if (!StringUtils.isEmpty(name)) {
			ivAccountArrow.setVisibility(View.INVISIBLE);
		}

		// These five rows get listeners whatever the auth state, matching the first chain in
		// onClick, where they are handled without a lock check.
		llAccount.setOnClickListener(this);
		llEmail.setOnClickListener(this);

		llPersonDes.setOnClickListener(this);
		llBankCard.setOnClickListener(this);
		llBankOfSub.setOnClickListener(this);

		// Per this method's own comments, 1 is under review and 3 is authenticated; any other
		// value takes the unauthenticated branch.
		int authState = this.authState();
		if (authState == 1 || authState == 3) {
			// 审核中或已认证
			ivAuthArrow.setVisibility(View.INVISIBLE);
			ivNameArrow.setVisibility(View.INVISIBLE);
			ivGenderArrow.setVisibility(View.INVISIBLE);
			ivHospitalArrow.setVisibility(View.INVISIBLE);
			ivDeptArrow.setVisibility(View.INVISIBLE);
			ivPersonTitleArrow.setVisibility(View.INVISIBLE);
			if (authState == 1) {
				ivAuthState.setBackgroundResource(R.drawable.ic_authing);
				tvAuthTip.setText(getResources().getString(
						R.string.tip_person_authing));
				tvAuthTip.setTextColor(getResources().getColor(
						R.color.authing_43A2DC));
			} else if (authState == 3) {
				// 认证成功
				ivAuthState.setBackgroundResource(R.drawable.ic_authed);
				tvAuthTip.setText(getResources().getString(
						R.string.tip_person_authed));
				tvAuthTip.setTextColor(getResources().getColor(
						R.color.authed_2FC8B0));
			}
		} else {
			// 未认证
			llAuth.setOnClickListener(this);

			// Listeners are only ever added, never removed. If the state later becomes 1 or 3, for
			// example after a 606 result reruns this method, these rows stay clickable and onClick
			// answers them with the locked toast.
			llName.setOnClickListener(this);
			llGender.setOnClickListener(this);
			llHospital.setOnClickListener(this);
			llDept.setOnClickListener(this);
			llPersonTitle.setOnClickListener(this);

			ivAuthState.setBackgroundResource(R.drawable.ic_unauth);
			tvAuthTip.setText(getResources().getString(
					R.string.tip_person_unauth));
			tvAuthTip.setTextColor(getResources().getColor(
					R.color.unauth_ff6160));
		}
	}

	@Override
	public void onClick(View v) {
		// The first chain handles the always-editable rows. The auth-state block below still runs
		// for every click but only matches the lockable row ids, so one tap triggers at most one
		// action.
		if (v.getId() == R.id.ivLeft) {
			ActivityNavigator.finishWithTransition(this);
		} else if (v.getId() == R.id.llAccount) {
			String name = this.getUserInfoBean().getUserAccount();
			// The account can be edited only while it is empty; once set, a toast says it has
			// already been set.
			if (StringUtils.isEmpty(name)) {
				// Each editor is opened with the same number as the request code and as the next
				// argument, so onActivityResult finds the row by requestCode; here 7 is the
				// account row.
				ActivityNavigator.openSetBasicInfoForResult(this,
						7,
						7, 1, this
								.getUserInfoBean().getUserAccount());
			} else {
				T.showShort(this, "你已经设置过账号了");
			}
		} else if (v.getId() == R.id.llEmail) {
			ActivityNavigator.openSetBasicInfoForResult(this,
					8,
					8, 1, this
							.getUserInfoBean().getEmail());
		} else if (v.getId() == R.id.llPersonDes) {
			ActivityNavigator.openSetBasicInfoForResult(this,
					2,
					2, 1, this
							.getUserInfoBean().getResume());
		} else if (v.getId() == R.id.llBankCard) {
			ActivityNavigator.openSetBasicInfoForResult(this,
					9,
					9, 1, this
							.getUserInfoBean().getBankAccount());
		} else if (v.getId() == R.id.llBankOfSub) {
			ActivityNavigator.openSetBasicInfoForResult(this,
					10,
					10, 1, this
							.getUserInfoBean().getBankName());
		}

		// authState() is read again on each click rather than cached, so it reflects the state
		// after any 606 result.
		if (authState() == 1 || authState() == 3) {
			// 审核中或已认证
			if (v.getId() == R.id.llAuth) {
				T.showShort(this, "已认证或审核中不能进行修改");
			} else if (v.getId() == R.id.llName) {
				T.showShort(this, "已认证或审核中不能进行修改");
			} else if (v.getId() == R.id.llGender) {
				T.showShort(this, "已认证或审核中不能进行修改");
			} else if (v.getId() == R.id.llHospital) {
				T.showShort(this, "已认证或审核中不能进行修改");
			} else if (v.getId() == R.id.llDept) {
				T.showShort(this, "已认证或审核中不能进行修改");
			} else if (v.getId() == R.id.llPersonTitle) {
				T.showShort(this, "已认证或审核中不能进行修改");
			}
		} else {
			// 未认证
			if (v.getId() == R.id.llAuth) {
				// 606 is the request code that makes onActivityResult rerun updateAuthState when
				// the authentication screen returns OK.
				ActivityNavigator.openDoctorAuthForResult(this,
						606);
			} else if (v.getId() == R.id.llName) {
				ActivityNavigator.openSetBasicInfoForResult(this,
						0,
						0, 1, this
								.getUserInfoBean().getDisplayName());
			} else if (v.getId() == R.id.llGender) {
				ActivityNavigator.openSetBasicInfoForResult(this,
						5,
						5, 1,
						HeadOrderTable.GenderFormatter.format(this.getUserInfoBean()
								.getGender()));
			} else if (v.getId() == R.id.llHospital) {
				// Hospital and department share request code 701 and differ only in the third
				// argument (11 or 12). The result handler reads both names and fills both rows
				// either way.
				ActivityNavigator.openChooseCompanyDeptForResult(this,
						701,
						11);
			} else if (v.getId() == R.id.llDept) {
				ActivityNavigator.openChooseCompanyDeptForResult(this,
						701,
						12);
			} else if (v.getId() == R.id.llPersonTitle) {
				// 设置按钮，设置普通标签
				final ArrayList<String> commStrList = new ArrayList<String>();
				// Picker entries are the tag names in list order; the list stays empty if
				// commonTags is null.
				if (commonTags != null) {
					int listSize = commonTags.size();
					for (int i = 0; i < listSize; i++) {
						commStrList.add(commonTags.get(i).getTag_name());
					}
				}

				final OneCellPickerDialog dialog = new OneCellPickerDialog(
						this, new OneCellPicker.OnChangeListener() {
							@Override
							public void onChange(final String unit) {
								// Maps the chosen text back to a tag by name. The first tag with
								// an equal name wins, so duplicate names resolve to the earliest
								// one. An empty choice leaves the previous selection in place.
								if (!StringUtils.isEmpty(unit)) {
									CommonTagDB tag = null;
									for (int i = 0; i < commonTags.size(); i++) {
										tag = commonTags.get(i);
										if (null != tag) {
											String commonName = tag
													.getTag_name();
											if (unit.equals(commonName)) {
												// 当前选中的设置
												selectedTag = tag;
												selectedTagId = tag.getTid();
												break;
											}
										}
									}
								}
							}
						});

				dialog.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Submits only if some tag has been matched. A choice whose name matched
						// no tag leaves selectedTag unchanged, possibly holding an earlier pick.
						if (selectedTag != null) {
							submitTagUpdate();
						}
					}
				});

				dialog.setDate(commStrList);
				dialog.show();
			}
		}
	}

	/**
	 * Sends the selected tag id and name to ucenter.userInfo.updateDoctorInfo. It needs
	 * selectedTag to be non-null, which the confirm listener checks. The loading dialog is closed
	 * in both callbacks.
	 */
	private void submitTagUpdate() {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					// The update counts as successful only when the code equals "0000" after
					// trimming. Other codes close the dialog without a message, while onFaild
					// shows the server's message.
					if (result.getCode().toString().trim().equals("0000")) {
						if (isLogin()) {
							// The cached user info is updated locally with the chosen id and name
							// rather than reloaded. It is then saved back to the app so that
							// showUserInfo reads the new title name.
							loginInfoBean.getUserInfo().setFkCommonTagTid(
									selectedTagId);
							loginInfoBean.getUserInfo().setCommonTagName(
									selectedTag.getTag_name());
						}
						app.setLoginInfoBean(loginInfoBean);
						showUserInfo();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(DRPersonInfoActivity.this, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonTagTid", selectedTagId);
		reqParms.put("commonTagName", selectedTag.getTag_name());
		ApiRequest req = new ApiRequest("ucenter.userInfo.updateDoctorInfo",
				reqParms, callback);
		req.send(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled editors change nothing, and each branch also ignores a null Intent.
		if (resultCode == RESULT_OK) {
			if (requestCode == 701) {
				if (null != data) {
					// The chooser returns its values as Serializable extras under four keys, each
					// cast to String.
					hospitalName = (String) data
							.getSerializableExtra("INTENT_DATA");
					deptName = (String) data
							.getSerializableExtra("INTENT_DATA_SEC");
					thirdIntentData = (String) data
							.getSerializableExtra("INTENT_DATA_THI");
					fourthIntentData = (String) data
							.getSerializableExtra("INTENT_DATA_FOR");
					tvDept.setText(deptName);
					tvHospital.setText(hospitalName);
				}
			} else if (requestCode == 0) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					// Only the row's text and colour change here; loginInfoBean is not written in
					// these branches.
					tvName.setText(name);
					tvName.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 5) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					tvGender.setText(name);
					tvGender.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 7) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					// Mirrors findView: the arrow shows only while the returned account is empty.
					if (StringUtils.isEmpty(name)) {
						ivAccountArrow.setVisibility(View.VISIBLE);
					} else {
						ivAccountArrow.setVisibility(View.INVISIBLE);
					}

					tvAccount.setText(name);
					tvAccount.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 8) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					tvEmail.setText(name);
					tvEmail.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 2) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					tvPersonInfo.setText(name);
					tvPersonInfo.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 9) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					tvBankCard.setText(name);
					tvBankCard.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 10) {
				if (null != data) {
					String name = data
							.getStringExtra("INTENT_DATA");
					tvBankOfSub.setText(name);
					tvBankOfSub.setTextColor(getResources().getColor(
							R.color.main_text_black_323232));
				}
			} else if (requestCode == 606) {
				// Re-reads authState() and redraws the badge, tip and arrows; listeners added
				// earlier stay attached.
				updateAuthState();
			}
		}
	}

	/**
	 * 拉取个人信息
	 */
	private void loadUserInfo() {
		// Started from onCreate before findView. On success it copies only the gender from the
		// response into the cached user info, saves it and redraws.
		BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> result) {
				// Any code other than "0000", or null data, leaves the cache and the screen
				// unchanged.
				if (result.getCode().equals("0000")) {
					UserInfoBean userInfoBean = result.getData();
					if (null != userInfoBean) {
						loginInfoBean.getUserInfo().setGender(
								userInfoBean.getGender());
						app.setLoginInfoBean(loginInfoBean);
						showUserInfo();
					}
				}
			}

			// Failures are ignored; the screen keeps showing the cached values.
			@Override
			public void onFaild(String code, String msg) {
			}
		};
		// Asks for the doctor info using the session token and the user's tid from getTid().
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkUserInfoTid", getTid());
		ApiRequest req = new ApiRequest("ucenter.doctor.findDoctorInfo",
				reqParms, callback);
		req.send(this);
	}

}
