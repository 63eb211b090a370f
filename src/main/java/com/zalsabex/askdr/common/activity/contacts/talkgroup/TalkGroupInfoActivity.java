/*
 * Shows a discussion group's details, passed in through the intent under "INTENT_DATA", and lets
 * the user ask to join it. onCreate reads the bean, findView binds the views and builds the
 * nine-slot avatar array, and fillData then fills in the admin's name, tag, hospital and
 * department, and avatar. fillData also lays out a grid of member avatars whose size depends on
 * the member count. Tapping the apply button runs canApply, which checks a doctor's login and
 * certification state and shows a prompt when they are blocked. Only when canApply returns true
 * does applyToGroup send the join request, and the screen closes when the reply code is "0000".
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MessageFragment;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupInfoBean;
import com.zalsabex.askdr.common.bean.contacts.TalkUserInfoBean;
import com.zalsabex.askdr.common.bean.contacts.UserGroupListBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description:查看讨论组信息
 */
public class TalkGroupInfoActivity extends BaseActivity {

	private SelectableRoundedImageView head;
	private TextView nameText;
	private TextView groupNameText;
	private TextView groupNumText;
	private TextView commonTagText;
	private TextView desText;
	private Button applyButton;
	/** 讨论组头像行布局 */
	private LinearLayout firstLevelLayout, secondLevelLayout, thirdLevelLayout;
	/**
	 * These nine fields are bound in findView, but fillData works only through avatarViews, which
	 * looks up the same nine ids in the order 1 to 9.
	 */
	private SelectableRoundedImageView head1, head2, head3, head4, head5, head6,
			head7, head8, head9;
	/** 选择医生认证对话框 */
	private Dialog authDialog;
	/** 认证中对话框 */
	private Dialog pendingAuthDialog;
	/** 讨论组信息 */
	public TalkGroupInfoBean groupInfo;
	/**
	 * Slot i shows member i of the group list, so only the first nine members get an avatar.
	 */
	public SelectableRoundedImageView[] avatarViews;
	/** 头像显示配置 */
	private DisplayImageOptions avatarOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkgroup_info);
		// When no bean was passed, fillData skips all filling and the screen keeps its layout
		// defaults.
		groupInfo = (TalkGroupInfoBean) getIntent().getSerializableExtra(
				"INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("讨论组信息", true);
		firstLevelLayout = (LinearLayout) findViewById(R.id.llFirstLevel);
		head8 = (SelectableRoundedImageView) findViewById(R.id.ivHead8);
		head7 = (SelectableRoundedImageView) findViewById(R.id.ivHead7);
		head9 = (SelectableRoundedImageView) findViewById(R.id.ivHead9);
		secondLevelLayout = (LinearLayout) findViewById(R.id.llSecLevel);
		head4 = (SelectableRoundedImageView) findViewById(R.id.ivHead4);
		head3 = (SelectableRoundedImageView) findViewById(R.id.ivHead3);
		head6 = (SelectableRoundedImageView) findViewById(R.id.ivHead6);
		thirdLevelLayout = (LinearLayout) findViewById(R.id.llThrLevel);
		head2 = (SelectableRoundedImageView) findViewById(R.id.ivHead2);
		head1 = (SelectableRoundedImageView) findViewById(R.id.ivHead1);
		head5 = (SelectableRoundedImageView) findViewById(R.id.ivHead5);

		head = (SelectableRoundedImageView) findViewById(R.id.ivHead);
		nameText = (TextView) findViewById(R.id.tvName);
		groupNameText = (TextView) findViewById(R.id.tvGroupName);
		groupNumText = (TextView) findViewById(R.id.tvGroupNum);
		commonTagText = (TextView) findViewById(R.id.tvCommonTagName);
		desText = (TextView) findViewById(R.id.tvDes);
		applyButton = (Button) findViewById(R.id.btApply);
		applyButton.setOnClickListener(this);
		// Built once here and shared by the admin avatar and every member slot.
		avatarOptions = ImageOptionsUtils
				.getDisplayOptions(R.drawable.ic_default_doctor);

		// Index 0 is ivHead1 and index 8 is ivHead9. fillData indexes this array, so findView must
		// run first.
		avatarViews = new SelectableRoundedImageView[] {
				(SelectableRoundedImageView) findViewById(R.id.ivHead1),
				(SelectableRoundedImageView) findViewById(R.id.ivHead2),
				(SelectableRoundedImageView) findViewById(R.id.ivHead3),
				(SelectableRoundedImageView) findViewById(R.id.ivHead4),
				(SelectableRoundedImageView) findViewById(R.id.ivHead5),
				(SelectableRoundedImageView) findViewById(R.id.ivHead6),
				(SelectableRoundedImageView) findViewById(R.id.ivHead7),
				(SelectableRoundedImageView) findViewById(R.id.ivHead8),
				(SelectableRoundedImageView) findViewById(R.id.ivHead9) };
	}

	@Override
	protected void fillData() {
		if (groupInfo != null) {
			String groupName = groupInfo.getGroupName();
			// This list may be null when the group has no member list; both loops below check it.
			ArrayList<UserGroupListBean> userGroupList = (ArrayList<UserGroupListBean>) groupInfo
					.getUserGroupMemberDtoList();
			groupNameText.setText(groupInfo.getGroupName());
			groupNumText.setText(groupInfo.getUserCnt() + "个人");
			// Every member flagged as admin with user info overwrites the header fields, so with
			// several admins the last one in list order is shown.
			for (int i = 0; userGroupList != null && i < userGroupList.size(); i++) {
				if (userGroupList.get(i).getIsAdmin() == 1
						&& userGroupList.get(i).getUserInfo() != null) {
					TalkUserInfoBean talkUserInfo = userGroupList.get(i)
							.getUserInfo();
					nameText.setText(talkUserInfo.getDisplayName());
					String tagName = "";
					// The tag name sent by the server wins. Otherwise it is looked up by tid in
					// the local table, and it stays empty if neither gives a name.
					if (!StringUtils.isEmpty(talkUserInfo.getCommonTagName())) {
						tagName = talkUserInfo.getCommonTagName();
					} else if (!StringUtils.isEmpty(talkUserInfo
							.getFkCommonTagTid())) {
						CommonTagDB commonTagDB = ChatDbUtils
								.getCommonTagByTid(this,
										talkUserInfo.getFkCommonTagTid());
						if (commonTagDB != null) {
							tagName = commonTagDB.getTag_name();
						}
					}

					commonTagText.setText(tagName);
					String hospitalName = talkUserInfo.getHospital();
					String departName = talkUserInfo.getDepartName();
					String deptTid = talkUserInfo.getFkDeptTid();
					// Hospital and department are joined with no separator when the server sends
					// the department name, but with "  |  " when it comes from the local table; a
					// null hospital counts as empty.
					String des = hospitalName == null ? "" : hospitalName;
					if (!StringUtils.isEmpty(departName)) {
						des = des + departName;
					} else if (!StringUtils.isEmpty(deptTid)) {
						DeptDB deptDB = ChatDbUtils
								.getDeptByTid(this, deptTid);
						if (deptDB != null) {
							String deptName = deptDB.getDepartment_name();
							if (!StringUtils.isEmpty(deptName)) {
								des = des + "  |  " + deptName;
							}
						}
					}
					desText.setText(des);
					// The admin avatar URL is resolved with the current token, and an empty URL
					// falls back to the doctor icon.
					String photoUrl = talkUserInfo.getAvatar();
					if (!StringUtils.isEmpty(photoUrl)) {
						String url = ImageUrlResolver
								.resolveImageUrlWithToken(this, photoUrl,
										getToken());
						ImageLoader.getInstance().displayImage(url, head,
								avatarOptions);
					} else {
						head.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_default_doctor));
					}
				}
			}

			// All nine slots are hidden first, so slots past the member count stay gone.
			int nMax = avatarViews.length;
			for (int i = 0; i < nMax; i++) {
				avatarViews[i].setVisibility(View.GONE);
			}
			if (userGroupList != null) {
				int nGroupSize = userGroupList.size();
				// This starting value is replaced below before it is used.
				int padding = DensityUtils.dp2px(this, 3.0F);
				// Worked example at a density of 2.0, where maxWidth is 100px: one member gets
				// 100px, two to four get 50px, and five or more get 100/3 = 33px by integer
				// division.
				int maxWidth = DensityUtils.dp2px(this, 50.0F);
				float cw = maxWidth;
				float ch = cw;
				int du;

				// 如果是1个，则使用完整大小
				if (nGroupSize == 1) {
					cw = maxWidth;
					ch = cw;
					du = 3;
				}
				// 如果小于4个或等于4个，大小就设置为原来的一半
				else if (nGroupSize <= 4) {
					cw = maxWidth * 0.5f;
					ch = cw;
					du = 3;
				} else { // 如果大于4个就设置为原来的三分之一
					cw = maxWidth / 3;
					ch = cw;
					du = 2;
				}

				// du is the corner size in dp: 3 for up to four members and 2 for more. It is
				// converted to px and used for all four corners.
				padding = DensityUtils.dp2px(this, du);
				// 依次显示头像
				for (int i = 0; (i < nGroupSize) && (i < nMax); i++) {
					// 显示头像
					avatarViews[i].setVisibility(View.VISIBLE);
					// The cast needs each avatar to sit directly inside a LinearLayout row.
					LinearLayout.LayoutParams lopParems = (LinearLayout.LayoutParams) avatarViews[i]
							.getLayoutParams();
					lopParems.width = (int) cw;
					lopParems.height = (int) ch;
					avatarViews[i].setLayoutParams(lopParems);

					avatarViews[i].setCornerRadiiDP(padding, padding, padding,
							padding);

					// A null member or null user info leaves the slot visible with whatever image
					// it already had.
					UserGroupListBean lb = userGroupList.get(i);
					if (lb != null) {
						TalkUserInfoBean userInfoDB = lb.getUserInfo();
						if (userInfoDB != null) {
							// 显示头像
							String photoUrl = userInfoDB.getAvatar();

							if (!StringUtils.isEmpty(photoUrl)) {
								String url = ImageUrlResolver
										.resolveImageUrlWithToken(this,
												photoUrl, getToken());
								ImageLoader.getInstance().displayImage(url,
										avatarViews[i], avatarOptions);
							} else {
								// With no avatar URL, role 1 gets the doctor icon and role 0 gets
								// the patient icon. Any other role keeps the current image.
								if (userInfoDB.getUserRole() == 1) {
									avatarViews[i]
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_default_doctor));
								} else if (userInfoDB.getUserRole() == 0) {
									avatarViews[i]
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_default_patient));
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ivLeft) {
			finish();
		} else if (v.getId() == R.id.btApply) {
			if (canApply())
				applyToGroup();
		}
	}

	/**
	 * Non-doctors always get true. For doctors: not logged in gives false with no prompt; isPass 0
	 * or 2 shows the certification dialog, whose confirm opens doctor certification with request
	 * code 606; isPass 1 shows the pending dialog. Null user info or any other isPass value gives
	 * true.
	 */
	public boolean canApply() {
		boolean ret = true;
		if (isDoctor()) {

			if (isLogin()) {
				UserInfoBean userInfo = loginInfoBean.getUserInfo();
				if (userInfo != null) {
					int isPass = userInfo.getIsPass();
					if ((isPass == 0) || (isPass == 2)) {
						ret = false;

						// The dialog is created once and reused, and it is shown only when not
						// already showing, so repeated taps do not stack dialogs.
						if (authDialog == null) {
							authDialog = DialogHelper
									.showNamedButtonsDialog(
											contex,
											"温馨提示",
											"您需要认证通过后，才可以加入讨论组",
											false,
											"取消",
											true,
											"去认证",
											new DialogListener() {

												@Override
												public void onClose() {
												}

												@Override
												public void onConfirm() {
													ActivityNavigator
															.openDoctorAuthForResult(
																	contex,
																	606);
												}

												@Override
												public void onCancel() {

												}
											});
						}
						if ((authDialog != null) && !authDialog.isShowing()) {
							authDialog.show();
						}
					} else if (isPass == 1) {
						ret = false;
						// Same pattern as above; this dialog has a single confirm button and no
						// listener.
						if (pendingAuthDialog == null) {
							pendingAuthDialog = DialogHelper
									.showNamedButtonsDialog(
											(Context) contex,
											"温馨提示",
											"您需要认证通过后，才可以加入讨论组。<br/> 请耐心等待审核结果",
											false, "", false, "确定",
											(DialogListener) null);
						}
						if ((pendingAuthDialog != null)
								&& !pendingAuthDialog.isShowing()) {
							pendingAuthDialog.show();
						}
					}
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/** 申请加入讨论组 */
	public void applyToGroup() {
		// The loading dialog is dismissed in both callbacks.
		this.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> data) {
				TalkGroupInfoActivity.this.dismissLoadingDialog();

				// Only the code "0000" counts as success. Any other code dismisses the loading
				// dialog but keeps the screen open with no message.
				if ((data != null)
						&& data.getCode().toString().trim().equals("0000")) {
					MessageFragment messageFragment = new MessageFragment();
					messageFragment.reloadMessageList();
					T.showShort(TalkGroupInfoActivity.this, "申请已发送,等待讨论组管理员审核");
					TalkGroupInfoActivity.this.finish();
				}
			}

			@Override
			public void onFaild(String errorCode, String msg) {
				TalkGroupInfoActivity.this.dismissLoadingDialog();
			}
		};

		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// The group is identified by the tid of the bean taken from the intent.
		reqParms.put("tUserGroupTid", groupInfo.getTid());
		ApiRequest request = new ApiRequest(
				"ucenter.userGroupRop.unsolicitedApplication", reqParms,
				callback);
		request.send(this);
	}

}
