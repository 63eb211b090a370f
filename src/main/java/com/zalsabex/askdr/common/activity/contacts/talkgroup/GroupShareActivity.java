/*
 * Shows a share card for a discussion group. The card holds the sharer's avatar, name, title and
 * department from the local chat database, the group's name and number, and a QR code, hospital
 * and expiry date from the server. onCreate reads the intent extras and the user record, then
 * calls findView before fillData so the views exist before they are filled. The request's callback
 * fills the server fields and stores the link that the share button passes to GroupShareDialog.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupShareBean;
import com.zalsabex.askdr.common.dialog.GroupShareDialog;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.HashMap;

/**
 * 功能描述：分享讨论组
 */
public class GroupShareActivity extends BaseActivity {
	public String groupId;
	public UserInfoDB userInfo;
	public GroupShareBean shareBean;
	private DisplayImageOptions displayOptions;
	TextView groupNameText;
	TextView groupNoText;
	ImageView qrcodeImage;
	LinearLayout infoLayout;
	SelectableRoundedImageView headImage;
	TextView nameText;
	TextView callText;
	TextView hospitalText;
	TextView expireText;
	Button shareButton;
	/**
	 * Tid of the user whose profile is shown, taken from the second intent extra.
	 */
	private String userTid;
	private String thirdExtra;
	/**
	 * Stays null until the share request succeeds and sets it from the response.
	 */
	private String shareUrlValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_share);
		Intent intent = getIntent();
		// groupId drives both the server request and the local group lookup in fillData.
		groupId = intent.getStringExtra("INTENT_DATA");
		userTid = intent.getStringExtra("INTENT_DATA_SEC");
		thirdExtra = intent.getStringExtra("INTENT_DATA_THI");

		if (!StringUtils.isEmpty(groupId)) {
			// Runs only when a group id was passed; otherwise userInfo stays null and fillData
			// fills none of the profile or group fields.
			userInfo = ChatDbUtils.getUserInfoByTid(contex, userTid);
		}

		findView();
		fillData();

	}

	@Override
	protected void findView() {
		setTitle("分享讨论组", true);
		// The same options serve the avatar and the QR code, with ic_default_two as the
		// placeholder.
		displayOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_two);

		groupNameText = (TextView) findViewById(R.id.tvGroupName);
		groupNoText = (TextView) findViewById(R.id.tvGroupNo);
		qrcodeImage = (ImageView) findViewById(R.id.ivQrcode);
		infoLayout = (LinearLayout) findViewById(R.id.llInfo);
		headImage = (SelectableRoundedImageView) findViewById(R.id.ivHead);
		nameText = (TextView) findViewById(R.id.tvName);
		callText = (TextView) findViewById(R.id.tvCall);
		hospitalText = (TextView) findViewById(R.id.tvHostital);
		expireText = (TextView) findViewById(R.id.tvTimeLost);
		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		if (!StringUtils.isEmpty(groupId)) {
			// The request is asynchronous, so the fields below are filled from the local database
			// before the response arrives.
			loadShareGroup(groupId);
		}

		if (userInfo != null) {
			// 用户头像
			String avatar = userInfo.getAvatar();
			if (!StringUtils.isEmpty(avatar)) {
				avatar = ImageUrlResolver.resolveImageUrlWithToken(contex,
						avatar, getToken());
				ImageLoader.getInstance().displayImage(avatar, headImage,
						displayOptions);
			} else {
				headImage.setImageResource(R.drawable.ic_default_doctor);
			}

			// 用户姓名
			String name = userInfo.getDisplay_name();
			if (!StringUtils.isEmpty(name)) {
				nameText.setText(name);
			}

			// 用户职称
			String commonTagTid = userInfo.getFk_common_tag_tid();
			// The title is stored as a key into the common tag table; a missing key, row or name
			// leaves the field as laid out.
			if (!StringUtils.isEmpty(commonTagTid)) {
				CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(
						contex, commonTagTid);
				if (commonTagDB != null) {
					String tagName = commonTagDB.getTag_name();
					if (!StringUtils.isEmpty(tagName)) {
						callText.setText(tagName);
					}
				}
			}

			// Group name and number come from the local group table, not the server; each is set
			// only when non-empty, e.g. number "12" shows as "组号: 12".
			if (!StringUtils.isEmpty(groupId)) {
				UserGroupDB userGroupDB = ChatDbUtils.getUserGroupByTid(contex,
						groupId);
				if (userGroupDB != null) {
					// 组名
					String groupName = userGroupDB.getGroup_name();
					if (!StringUtils.isEmpty(groupName)) {
						groupNameText.setText(groupName);
					}

					// 组号
					String groupNo = userGroupDB.getGroup_no();
					if (!StringUtils.isEmpty(groupNo)) {
						groupNoText.setText("组号: " + groupNo);
					}
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ivRight) {

		} else if (v.getId() == R.id.btnShare) {
			// The dialog receives the link value from the response, not the QR image URL.
			GroupShareDialog shareRightTopMenuDialog = new GroupShareDialog(
					this, shareUrlValue);
			if (shareRightTopMenuDialog != null) {
				shareRightTopMenuDialog.show();
			}
		}
	}

	/**
	 * 请求讨论组分享信息
	 * @param groupID
	 */
	private void loadShareGroup(String groupID) {
		// Dismissed at the start of onSuccess and in onFaild, so either outcome closes it.
		showLoadingDialog();
		BaseRequest<GroupShareBean> result = new BaseRequest<GroupShareBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<GroupShareBean> tdata) {
				dismissLoadingDialog();
				String hospitalName = "";
				if (tdata != null) {
					shareBean = tdata.getData();
					if (shareBean != null) {
						String shareUrl = shareBean.getShareGroupUrl();
						if (!StringUtils.isEmpty(shareUrl)) {
							// Asks for the QR image at width 400 with the token; an empty URL
							// falls back to the default doctor drawable.
							shareUrl = ImageUrlResolver.resolveImageUrlWithWidth(
									contex, shareUrl, getToken(), 400);
							ImageLoader.getInstance().displayImage(shareUrl,
									qrcodeImage, displayOptions);
						} else {
							qrcodeImage
							.setImageResource(R.drawable.ic_default_doctor);
						}

						hospitalName = shareBean.getHospital();
						if (hospitalName == null) {
							hospitalName = "";
						}

						long expiretime = shareBean.getExpireTime();
						// The expiry timestamp is formatted as year, month, day; the sentence is
						// set only when formatting yields text.
						String lostTimeStr = DateUtils.formatLongTime(
								"yyyy年MM月dd日", expiretime);
						if (!StringUtils.isEmpty(lostTimeStr)) {
							expireText.setText("该讨论组二维码将在" + lostTimeStr
									+ "失效");
						}

						shareUrlValue = shareBean
								.getShareGroupUrlValue();
					}
				}

				// This step runs even if the response was empty, so the line can show the
				// department alone.
				if (userInfo != null) {
					String deptTid = userInfo.getFk_dept_tid();
					if (!StringUtils.isEmpty(deptTid)) {
						DeptDB deptDB = ChatDbUtils.getDeptByTid(contex,
								deptTid);
						if (deptDB != null) {
							String deptName = deptDB.getDepartment_name();
							if (!StringUtils.isEmpty(deptName)) {
								if (!StringUtils.isEmpty(hospitalName)) {
									// The separator goes only between two parts: hospital "A" and
									// department "B" give "A  |  B", while a lone department gives
									// "B".
									hospitalName += "  |  ";
								}
								hospitalName += deptName;
							}
						}
					}
				}

				if (!StringUtils.isEmpty(hospitalName)) {
					hospitalText.setText(hospitalName);
				}

			}

			@Override
			public void onFaild(String pCode, String pMsg) {
				// The server message is toasted; the QR code, expiry and share link stay unset.
				T.showShort(contex, pMsg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tUserGroupTid", groupID);
		// The current user's tid is sent as sharer, while the profile shown comes from userTid.
		reqParms.put("sharer", getTid());
		new ApiRequest("ucenter.userGroupShare.userGroupShare", reqParms, result)
				.send(this);
	}

}
