/*
 * Shows the profile of a contact or a doctor and offers actions that depend on the relationship
 * with the current user. onCreate reads the intent extras into fields, then findView binds the
 * views and fillData fills them. dataType decides which bean is rendered: 1 uses friendInfo and 0
 * uses doctorInfo. Button taps go through onClick and handleServiceAction, which open other
 * screens or call the server to invite or remove a contact. After a successful invite or removal,
 * syncAddressBook pulls address-book changes since a stored time, saves them through CommService,
 * broadcasts, and closes this screen.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生详细资料，联系人详细资料
 * 
 * @ClassName: DRDetailedInfoActivity
 */
public class DRDetailedInfoActivity extends BaseActivity {

	private ImageView headImage;

	private TextView nameText;

	private TextView infoText;

	private ImageView sexImage;

	private TextView resumeText;

	/**
	 * 加好友按钮
	 */
	private Button changeButton;

	private Button messageButton;
	/**
	 * 聊天记录按钮
	 */
	private Button recordButton;
	/**
	 * 擅长问题
	 */
	private LinearLayout docFaqLayout;

	private View docFaqLine;

	/**
	 * 数据
	 */
	private FriendInfoBean friendInfo;
	/**
	 * Filled only when the logged-in user's role is 0, while friendInfo is filled only for role 1.
	 * fillData reads whichever one dataType selects, so a role that does not match dataType leaves
	 * that bean null and the screen unfilled.
	 */
	private DoctorInfoForRePay doctorInfo;
	/**
	 * 1 renders friendInfo and 0 renders doctorInfo. Any other value leaves the layout untouched.
	 * It defaults to 0 when the extra is missing.
	 */
	private int dataType;
	/**
	 * Used with dataSix in handleServiceAction to choose which service screen opens; both default
	 * to 0 when the extra is absent.
	 */
	private int dataFive;
	private int dataSix;
	/**
	 * Address-book entry id that removeContact sends to the server. It comes from the intent or,
	 * if that is empty, from a lookup in fillData.
	 */
	private String addressBookTid;

	private DisplayImageOptions imageOptions;

	private TextView departNameText;
	private TextView commonTagText;
	private TextView hospitalText;

	private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

	private TextView resumeTitleText;

	/**
	 * Lets the resume text scroll inside a scrolling parent: from ACTION_DOWN until ACTION_UP the
	 * parent may not intercept the gesture. Returning false leaves the event to the TextView, so
	 * its movement method still scrolls it.
	 */
	View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Runs for every event, including moves, so the parent stays blocked for the whole
			// gesture.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking removes the pointer-index bits, so multi-touch variants still match DOWN and
			// UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_info);
		// The payload, imageOptions and the int extras are all read before findView and fillData,
		// because fillData uses every one of them.
		Intent intent = getIntent();

		// The same INTENT_DATA extra is cast by role, so without a login both beans stay null and
		// fillData shows nothing.
		if (isLogin() && loginInfoBean != null) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				if (userInfoBean.getUserRole() == 1) {
					friendInfo = (FriendInfoBean) intent.getSerializableExtra("INTENT_DATA");
				}
				else if (userInfoBean.getUserRole() == 0) {
					doctorInfo = (DoctorInfoForRePay) intent.getSerializableExtra("INTENT_DATA");
				}
			}
		}
		addressBookTid = intent.getStringExtra("INTENT_DATA_SEC");
		dataType = intent.getIntExtra("INTENT_DATA_FOR", 0);
		imageOptions = ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_doctor);
		dataFive = intent.getIntExtra("INTENT_DATA_FIVE", 0);
		dataSix = intent.getIntExtra("INTENT_DATA_SIX", 0);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle(getResources().getString(R.string.tip_pt_detailed_info_title), true);
		headImage = (ImageView) findViewById(R.id.ivHead);
		nameText = (TextView) findViewById(R.id.tvName);
		sexImage = (ImageView) findViewById(R.id.ivSex);
		infoText = (TextView) findViewById(R.id.tvInfo);
		resumeTitleText = (TextView) findViewById(R.id.tvResumeTitle);
		departNameText = (TextView) findViewById(R.id.tvDepartName);
		commonTagText = (TextView) findViewById(R.id.tvCommonTagName);
		hospitalText = (TextView) findViewById(R.id.tvHospital);
		resumeText = (TextView) findViewById(R.id.tvResume);
		// The movement method lets the resume scroll within its own bounds. The touch listener
		// stops the parent from taking over that scroll.
		resumeText.setMovementMethod(ScrollingMovementMethod.getInstance());
		resumeText.setOnTouchListener(scrollTouchListener);
		messageButton = (Button) findViewById(R.id.btnMessage);
		changeButton = (Button) findViewById(R.id.btnChange);
		recordButton = (Button) findViewById(R.id.btnRecord);
		docFaqLayout = (LinearLayout) findViewById(R.id.llDocFaq);
		docFaqLine = findViewById(R.id.vDocFaqLine);

		// All four clickable views route to this activity's onClick, which tells them apart by
		// view id.
		docFaqLayout.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		// The FAQ entry and its divider are hidden when the current user is a doctor.
		if (isDoctor()) {
			docFaqLayout.setVisibility(View.GONE);
			docFaqLine.setVisibility(View.GONE);
		}
		else {
			docFaqLayout.setVisibility(View.VISIBLE);
			docFaqLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void fillData() {
		if (dataType == 1) {
			if (friendInfo != null) {
				String avatar = friendInfo.getAvatar();
				// An empty avatar falls back to the default drawable. Otherwise the URL is
				// resolved with the token before loading.
				if (!StringUtils.isEmpty(avatar)) {

					avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar, getToken());
					ImageLoader.getInstance().displayImage(avatar, headImage, imageOptions, imageLoadingListener);
				}
				else {
					headImage.setImageResource(R.drawable.ic_default_doctor);
				}
				nameText.setText(friendInfo.getDisplayName());

				// Gender 1 shows the male icon and 0 the female icon. Any other value hides the
				// icon but keeps its space (INVISIBLE).
				if (friendInfo.getGender() == 1) {
					sexImage.setBackgroundResource(R.drawable.ic_sex_male);

				}
				else if (friendInfo.getGender() == 0) {
					sexImage.setBackgroundResource(R.drawable.ic_sex_woman);

				}
				else {
					sexImage.setVisibility(View.INVISIBLE);
				}

				if (!StringUtils.isEmpty(friendInfo.getUserAccount())) {
					infoText.setText("账号：" + friendInfo.getUserAccount());
				}

				// The department name comes from the bean first, then from the local department
				// table by its foreign tid. If neither gives a name it stays empty; the null check
				// below keeps the empty value when the table row has no name.
				String departName = "";
				if (!StringUtils.isEmpty(friendInfo.getDepartName())) {
					departName = friendInfo.getDepartName();
				}
				else if (friendInfo.getFkDeptTid() != null) {

					DeptDB deptDB = ChatDbUtils.getDeptByTid(this, friendInfo.getFkDeptTid());
					if (deptDB != null) {
						departName = deptDB.getDepartment_name();
						if (departName == null) {
							departName = "";
						}
					}
				}

				departNameText.setText(departName);
				// The common tag follows the same fallback, but if nothing is found the text is
				// left as the layout had it.
				if (StringUtils.isEmpty(friendInfo.getCommonTagName())) {
					if (!StringUtils.isEmpty(friendInfo.getFkCommonTagTid())) {
						CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(this, friendInfo.getFkCommonTagTid());
						if (commonTagDB != null) {
							commonTagText.setText(commonTagDB.getTag_name());
						}
					}
				}
				else {
					commonTagText.setText(friendInfo.getCommonTagName());
				}
				hospitalText.setText(friendInfo.getHospital());
				String resume = friendInfo.getResume();
				// An empty resume hides both the title and the body.
				if (!StringUtils.isEmpty(resume)) {
					resumeText.setText(resume);
				}
				else {
					resumeTitleText.setVisibility(View.GONE);
					resumeText.setVisibility(View.GONE);
				}

				// If no address-book tid was passed, the current user's local doctor contacts are
				// scanned for an entry whose user tid equals the friend's. The loop does not
				// break, so the last match wins.
				if (StringUtils.isEmpty(addressBookTid)) {
					ChatDbUtils chatDbUtils = new ChatDbUtils();
					ArrayList<DoctorBean> doctorDBList = chatDbUtils.getDoctorContacts(this, BaseApplication.getSQLDatebase(this),
							getTid());
					if (doctorDBList != null) {
						for (int i = 0; i < doctorDBList.size(); i++) {
							UserInfoDB userInfo = doctorDBList.get(i).getUserInfoDB();
							if (userInfo != null) {
								if (friendInfo.getTid().equals(userInfo.getTid())) {
									addressBookTid = doctorDBList.get(i).getAddress_book_tid();
								}
							}

						}
					}
				}

				// A default background is set first. It is overwritten when the address-book type
				// is 0 or 1; other types keep the default text and background.
				changeButton.setBackgroundResource(R.drawable.btn_bg_fcb157_circle_selector);
				// Type 1 turns the change button into "delete contact". Type 0 turns it into "add
				// contact". Both hide the message button.
				if (friendInfo.getAddressBookType() == 1) {
					if (StringUtils.isEmpty(addressBookTid)) {
						changeButton.setVisibility(View.INVISIBLE);
						messageButton.setVisibility(View.INVISIBLE);
					}
					changeButton.setText("删除联系人");
					changeButton.setBackgroundResource(R.drawable.btn_bg_saffron_circle_selector);
					messageButton.setVisibility(View.GONE);
				}
				else if (friendInfo.getAddressBookType() == 0) {
					messageButton.setVisibility(View.GONE);
					changeButton.setText("添加联系人");
					changeButton.setBackgroundResource(R.drawable.btn_bg_saffron_circle_selector);
				}

			}
		}
		else if (dataType == 0) {
			if (doctorInfo != null) {
				String avatar = doctorInfo.getAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar, getToken());
					ImageLoader.getInstance().displayImage(avatar, headImage, imageOptions, imageLoadingListener);
				}
				else {
					headImage.setImageResource(R.drawable.ic_default_doctor);
				}
				nameText.setText(doctorInfo.getDisplayName());

				int gender = doctorInfo.getGender();
				if (gender == 1) {
					sexImage.setBackgroundResource(R.drawable.ic_sex_male);
				}
				else if (gender == 0) {
					sexImage.setBackgroundResource(R.drawable.ic_sex_woman);
				}
				else {
					sexImage.setVisibility(View.INVISIBLE);
				}
				// Same department fallback as the friend branch, applied to the doctor bean.
				String departName = "";
				if (!StringUtils.isEmpty(doctorInfo.getDepartName())) {
					departName = doctorInfo.getDepartName();
				}
				else if (doctorInfo.getFkDeptTid() != null) {
					DeptDB deptDB = ChatDbUtils.getDeptByTid(this, doctorInfo.getFkDeptTid());
					if (deptDB != null) {
						departName = deptDB.getDepartment_name();
					}
				}
				departNameText.setText(departName);
				if (StringUtils.isEmpty(doctorInfo.getCommonTagName())) {
					if (!StringUtils.isEmpty(doctorInfo.getFkCommonTagTid())) {
						CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(this, doctorInfo.getFkCommonTagTid());
						if (commonTagDB != null) {
							commonTagText.setText(commonTagDB.getTag_name());
						}
					}
				}
				else {
					commonTagText.setText(doctorInfo.getCommonTagName());
				}
				hospitalText.setText(doctorInfo.getHospital());
				String resume = doctorInfo.getResume();
				if (!StringUtils.isEmpty(resume)) {
					resumeText.setText(resume);
				}
				else {
					resumeTitleText.setVisibility(View.GONE);
					resumeText.setVisibility(View.GONE);
				}

				// 服务状态 0未接单(如果是认证医生显示认证标志，非认证医生隐藏认证标志),
				// 1已下单待确定 2进行中（可获取账号）3已结束
				if (doctorInfo.getServiceState() == 0) {
					if (doctorInfo.getIsPass() == 3) {
						infoText.setText("认证医生");
					}
					else {
						infoText.setText("");
					}

					// State 0: the change button reads "apply for service" and the message button
					// is hidden.
					changeButton.setVisibility(View.VISIBLE);
					changeButton.setText("申请服务");
					changeButton.setBackgroundResource(R.drawable.btn_bg_fcb157_circle_selector);
					messageButton.setVisibility(View.GONE);
				}
				else if (doctorInfo.getServiceState() == 1) {
					// State 1: the screen shows a greeting and offers "ignore" on the message
					// button and "accept" on the change button.
					infoText.setText("你好，希望为你提供服务");
					messageButton.setVisibility(View.VISIBLE);
					messageButton.setText("忽   略");
					messageButton.setBackgroundResource(R.drawable.btn_bg_white_circle_selector);
					messageButton.setTextColor(getResources().getColor(R.color.main_text_black_323232));
					changeButton.setVisibility(View.VISIBLE);
					changeButton.setText("接    受");
				}
				else if (doctorInfo.getServiceState() == 2) {
					// States 2 and 3 show the account when present, otherwise the certified label.
					// State 2 offers renew plus send message. State 3 offers renew plus the chat
					// record and hides the change button.
					if (!StringUtils.isEmpty(doctorInfo.getUserAccount())) {
						infoText.setText("账号：" + doctorInfo.getUserAccount());
					}
					else {
						infoText.setText("认证医生");
					}
					messageButton.setVisibility(View.VISIBLE);
					messageButton.setText("续   费");
					changeButton.setVisibility(View.VISIBLE);
					changeButton.setText("发消息");
				}
				else if (doctorInfo.getServiceState() == 3) {
					if (!StringUtils.isEmpty(doctorInfo.getUserAccount())) {
						infoText.setText("账号：" + doctorInfo.getUserAccount());
					}
					else {
						infoText.setText("认证医生");
					}
					messageButton.setVisibility(View.VISIBLE);
					messageButton.setText("续费");
					changeButton.setVisibility(View.GONE);
					recordButton.setVisibility(View.VISIBLE);

				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. dataType then picks the friend path (add or delete) or the doctor
		// path (service state).
		if (v.getId() == R.id.btnChange) {
			if (dataType == 1) {
				if (friendInfo.getAddressBookType() == 0) {
					inviteDoctor();
				}
				else if (friendInfo.getAddressBookType() == 1) {
					// Deletion runs only from onConfirm; cancel and close do nothing.
					commonDialog = DialogHelper.showCancelableDialog(this, "温馨提示", "您确定要删除该联系人吗？", false, true,
							new DialogListener() {

								@Override
								public void onConfirm() {
									removeContact();
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onClose() {
								}
							});
					commonDialog.show();
				}

			}
			else if (dataType == 0) {
				// Both buttons pass the current service state into one handler, so the actions
				// stay keyed to the same state that fillData used to label them.
				int serviceState = doctorInfo.getServiceState();
				handleServiceAction(R.id.btnChange, serviceState);
			}
		}
		else if (v.getId() == R.id.btnMessage) {
			if (dataType == 0) {
				int serviceState = doctorInfo.getServiceState();
				handleServiceAction(R.id.btnMessage, serviceState);
			}
		}
		else if (v.getId() == R.id.ivLeft) {
			finish();
		}
		else if (v.getId() == R.id.btnRecord) {
			// Opens the chat record using the doctor's user tid in both id positions.
			ActivityNavigator.openChatRecord(this, doctorInfo.getFkUserInfoTid(), "200", doctorInfo.getFkUserInfoTid());
		}
		else if (v.getId() == R.id.llDocFaq) {
			ActivityNavigator.openFaqWebViewForDoctor(this, doctorInfo.getFkUserInfoTid());
		}
	}

	/**
	 * Maps a button id and service state to a screen. Example: state 2 with btnMessage and
	 * dataFive 2 opens openApplyProjectService with 1 and dataFive; any other dataFive opens
	 * openChooseProduct335. States outside 0 to 3 do nothing.
	 */
	private void handleServiceAction(int id, int serviceState) {
		switch (serviceState) {
			case 0: // 未接单
				if (id == R.id.btnChange) {// 申请服务
					// For state 0, dataSix 0 opens openChooseProduct335. Any other value opens
					// openApplyProjectService with 2 and dataFive.
					if (dataSix == 0) {
						ActivityNavigator.openChooseProduct335(this, doctorInfo.getFkUserInfoTid());
					}
					else {
						ActivityNavigator.openApplyProjectService(this, 2, dataFive, doctorInfo.getFkUserInfoTid(), -1);
					}
				}
				break;
			case 1: // 已下单待确认
				if (id == R.id.btnChange) {// 接受

				}
				else if (id == R.id.btnMessage) {// 忽略

				}
				break;
			case 2: // 已接单
				if (id == R.id.btnChange) {// 发消息
					ActivityNavigator.openChatWithUser(this, doctorInfo.getFkUserInfoTid());
				}
				else if (id == R.id.btnMessage) {// 续费
					if (dataFive == 2) {
						ActivityNavigator.openApplyProjectService(this, 1, dataFive, doctorInfo.getFkUserInfoTid(), -1);
					}
					else {
						ActivityNavigator.openChooseProduct335(this, doctorInfo.getFkUserInfoTid());
					}

				}
				break;
			case 3: // 已过期
				if (id == R.id.btnMessage) {// 续费
					if (dataFive == 2) {
						ActivityNavigator.openApplyProjectService(this, 1, dataFive, doctorInfo.getFkUserInfoTid(), -1);
					}
					else {
						ActivityNavigator.openChooseProduct335(this, doctorInfo.getFkUserInfoTid());
					}

				}
				break;

			default:
				break;
		}
	}

	/**
	 * 邀请号码为phone的医生
	 */
	private void inviteDoctor() {
		// The loading dialog is dismissed in both callbacks, so it closes whether the request
		// succeeds or fails.
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Only the code "0000" triggers the address-book resync. Other codes just
					// close the dialog without a message.
					if (result.getCode().toString().trim().equals("0000")) {
						syncAddressBook(getToken(), app, DRDetailedInfoActivity.this,
								"BROAD_CASE_UPDATE_WORKMATE_LIST");
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(DRDetailedInfoActivity.this.contex, msg);
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// The invitee is identified by the friend's phone and country code.
		reqParms.put("doctorPhone", friendInfo.getPhone());
		reqParms.put("countryCode", friendInfo.getCountryCode());
		new ApiRequest("ucenter.addressBookList.doctorInviteDoctor", reqParms, callback).send(this);
	}

	/**
	 * 删除联系人
	 */
	private void removeContact() {
		// Sends addressBookTid, so it relies on fillData having resolved that tid. On "0000" it
		// shows a toast and then resyncs.
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					if (result.getCode().toString().trim().equals("0000")) {
						T.showShort(DRDetailedInfoActivity.this, "删除同事成功");
						syncAddressBook(getToken(), app, DRDetailedInfoActivity.this,
								"BROAD_CASE_UPDATE_WORKMATE_LIST");
					}

				}

			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(DRDetailedInfoActivity.this, msg);

			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", addressBookTid);
		new ApiRequest("ucenter.addressBookList.removeContact", reqParms, callback).send(this);

	}

	/**
	 * 重新同步医生通讯簿
	 * 
	 * @param token
	 * @param app
	 * @param contex
	 * @param broadAction 发送到界面同步完成的广播action
	 */

	public void syncAddressBook(String token, final BaseApplication app, final Activity contex, final String broadAction) {
		// userID stays empty when there is no login info. The per-user time key then becomes just
		// the prefix.
		String userID = "";
		LoginInfoBean infoBean = app.getLoginInfoBean();
		if (infoBean != null) {
			UserInfoBean userInfoBean = infoBean.getUserInfo();
			if (userInfoBean != null) {
				userID = userInfoBean.getTid();
			}
		}
		final String userIDTmp = userID;
		BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				// Also dismisses any loading dialog left from the invite or remove request.
				dismissLoadingDialog();
				StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
				StatusDBOperator dbOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(contex));
				if (result != null) {
					Long systemTime = result.getSystemTime();
					boolean isSuccess = true;
					SyncAddressBookBean syncBean = result.getData();
					if (syncBean != null) {
						try {
							CommService commService = app.getCommService();
							if (commService != null) {
								// The saves run in sequence. An exception stops the remaining ones
								// and clears isSuccess, so the stored time is not advanced,
								// nothing is broadcast and the screen stays open.
								commService.saveAddressBookList(syncBean, userIDTmp);
								commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
								commService.savePatientIll(syncBean, userIDTmp);
								commService.saveUserGroups(syncBean, userIDTmp);
								commService.saveUserGroupMembers(syncBean, userIDTmp);
								commService.saveUserInfos(syncBean, userIDTmp);

								commService.saveProjects(syncBean, userIDTmp);
							}
						}
						catch (Exception e) {
							isSuccess = false;
						}
					}
					// The flag goes back to UNLOADING whenever a non-null result arrives, even if
					// saving threw. The next sync can then start.
					dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
					Intent intentPatient = new Intent(broadAction);
					if (isSuccess) {
						// The server's system time is stored per user once the data is saved. The
						// next sync sends it as updateTime, so only later changes come back.
						dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp, String.valueOf(systemTime));
						// Listeners registered for broadAction receive -1 under INTENT_DATA. This
						// screen then closes.
						intentPatient.putExtra("INTENT_DATA", -1);
						contex.sendBroadcast(intentPatient);
						finish();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
			}

		};
		// Sends "0" as updateTime when no time is stored for this user, or when the stored value
		// is empty.
		String updateTimeValue = "0";
		StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
		StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(contex));
		StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
		if (statusDB != null) {
			String status = statusDB.getStatus();
			if (!StringUtils.isEmpty(status)) {
				updateTimeValue = status;
			}
		}
		// Defaults to UNLOADING when no row or status is found, so a first sync proceeds.
		String isUpdating = "UNLOADING";
		StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		if (statusDBUpdate != null) {
			String stateStr = statusDBUpdate.getStatus();
			if (!StringUtils.isEmpty(stateStr)) {
				isUpdating = statusDBUpdate.getStatus();
			}
		}

		// A request is sent only when the flag reads UNLOADING; otherwise the method returns
		// without calling the server. The flag is set to LOADING before sending, and the success
		// callback resets it on a non-null result.
		if (isUpdating.equals("UNLOADING")) {
			statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("updateTime", updateTimeValue);
			reqParms.put("token", getToken());
			new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms, callback).send(contex, true);
		}
	}
}
