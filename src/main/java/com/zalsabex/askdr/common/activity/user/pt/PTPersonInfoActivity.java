/*
 * Displays and edits the logged-in patient's profile: avatar, nickname, name, gender, birthday, a
 * masked ID card number and address. onCreate calls findView to bind the rows and route their
 * clicks to onClick, then fillData, which sets the title and fills the rows through loadUserInfo.
 * Tapping a row opens an editor for a result, and onActivityResult writes the returned text into
 * that row; name and nickname are also saved to the local chat user record. A picked avatar is
 * shown at once and uploaded, and uploadCallback then saves the new reference to the profile
 * through updateAvatar.
 */
package com.zalsabex.askdr.common.activity.user.pt;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PTPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout headLayout;
	private SelectableRoundedImageView headImage;

	private LinearLayout nickNameLayout;
	private TextView nickNameText;

	private LinearLayout nameLayout;
	private TextView nameText;

	private LinearLayout genderLayout;
	private TextView genderText;

	private LinearLayout birthdayLayout;
	private TextView birthdayText;

	private LinearLayout idCardLayout;
	private TextView idCardText;
	private ImageView idCardImage;
	private View idCardLine;

	private LinearLayout addressLayout;
	private TextView addressText;
	/**
	 * Rebuilt on each head-row click with a single marker entry whose path is "-1".
	 */
	private ArrayList<ImageBean> selectedImages;
	/**
	 * Display options with the default patient drawable. They are created in findView before
	 * loadUserInfo uses them.
	 */
	private DisplayImageOptions avatarOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_person_info);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient);
		headLayout = (LinearLayout) findViewById(R.id.llHead);
		headImage = (SelectableRoundedImageView) findViewById(R.id.ivHead);

		nickNameLayout = (LinearLayout) findViewById(R.id.llNickName);
		nickNameText = (TextView) findViewById(R.id.tvNickName);

		nameLayout = (LinearLayout) findViewById(R.id.llName);
		nameText = (TextView) findViewById(R.id.tvName);

		genderLayout = (LinearLayout) findViewById(R.id.llGender);
		genderText = (TextView) findViewById(R.id.tvGender);

		birthdayLayout = (LinearLayout) findViewById(R.id.llBirthday);
		birthdayText = (TextView) findViewById(R.id.tvBirthday);

		idCardLayout = (LinearLayout) findViewById(R.id.llIDCard);
		idCardText = (TextView) findViewById(R.id.tvIDCard);
		idCardImage = (ImageView) findViewById(R.id.ivIDCard);

		addressLayout = (LinearLayout) findViewById(R.id.llAddress);
		addressText = (TextView) findViewById(R.id.tvAddress);

		idCardLine = findViewById(R.id.vIDCardLine);
		idCardLine.setVisibility(View.GONE);

		// The head row and the image itself do different things: the row starts picking a new
		// avatar, and the image opens the current one enlarged.
		headLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);

		nickNameLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		idCardLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		this.setTitle("个人信息", true);
		loadUserInfo();
	}

	public void loadUserInfo() {
		// Nothing is filled when the user is not logged in, so the rows keep their layout text.
		if (isLogin()) {
			UserInfoBean uib = loginInfoBean.getUserInfo();
			if (uib != null) {
				String url = uib.getAvatar();
				// A stored avatar is a reference that is resolved with the token into a loadable
				// URL. An empty one shows the default patient drawable.
				if (!StringUtils.isEmpty(url)) {
					url = ImageUrlResolver.resolveImageUrlWithToken(this, url,
							getToken());
					ImageLoader.getInstance().displayImage(url, headImage,
							avatarOptions);
				} else {
					headImage.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_default_patient));
				}

			}

			ViewStyler.setTextOrPlaceholderDark(this, nameText,
					getUserInfoBean().getDisplayName());
			ViewStyler.setTextOrPlaceholderDark(this, nickNameText,
					getUserInfoBean().getNickname());
			String ciText = getUserInfoBean().getBirthday();
			if (!StringUtils.isEmpty(ciText)) {
				// A value of 11 characters is shown as is, which is the length of an already
				// formatted "1990年01月02日". Any other length is read as yyyyMMdd, so "19900102"
				// becomes "1990年01月02日". This path needs at least eight characters.
				if (ciText.length() != 11) {
					String year = ciText.substring(0, 4) + "年";
					String month = ciText.substring(4, 6) + "月";
					String day = ciText.substring(6, 8) + "日";
					ciText = year + month + day;
				}
				ViewStyler.setTextOrPlaceholderDark(this, birthdayText, ciText);
			}

			// The card number is masked to its first 2 and last 2 characters, with 12 stars
			// between. An 18-character number "11…34" shows as "11************34".
			String cardString = getUserInfoBean().getCardNo();
			if (!StringUtils.isEmpty(cardString)) {
				// A saved card number hides the card icon, just as a newly entered number does in
				// onActivityResult.
				idCardImage.setVisibility(View.INVISIBLE);
				// Math.min and Math.max keep short numbers in range: "5" becomes "5************5",
				// and "123" becomes "12************23".
				cardString = cardString.substring(0, Math.min(2, cardString.length()));
				cardString = cardString
						+ "************"
						+ getUserInfoBean().getCardNo().substring(
								Math.max(0, getUserInfoBean().getCardNo().length() - 2));
			}
			ViewStyler.setTextOrPlaceholderDark(this, idCardText, cardString);
			ViewStyler.setTextOrPlaceholderDark(this, addressText,
					getUserInfoBean().getAddress());
			ViewStyler.setTextOrPlaceholderDark(this, genderText, HeadOrderTable.GenderFormatter.getGenderName(getUserInfoBean().getGender()));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ivHead) {// 大头像
			// The avatar is wrapped in a one-element array for the image pager and resolved at
			// width 800. Nothing opens when no avatar is set.
			String[] avater = {loginInfoBean.getUserInfo().getAvatar()};
			if (!(StringUtils.isEmpty(avater[0]))) {
				avater[0] = ImageUrlResolver.resolveImageUrlWithWidth(this,avater[0], getToken(),800);
				ActivityNavigator.openImagePager(this,  1, avater, true);
			}
		} else if (v.getId() == R.id.llHead) {// 小头像
			// The single entry's "-1" path marks that no picture is chosen, so the check below
			// starts the picker through ImageUtils.startImageActivity. onActivityResult reads a
			// picked photo under request code 10.
			selectedImages = new ArrayList<ImageBean>();
			ImageBean imageBean = new ImageBean();
			imageBean.setImagePath("-1");
			selectedImages.add(0, imageBean);
			ImageBean temp = selectedImages.get(0);
			if (temp.getImagePath().equals("-1")) {
				ImageUtils.startImageActivity(contex, false, true);
			} else {
				Intent i = new Intent(contex, PhotoActivity.class);
				i.putExtra("ID", 0);
				contex.startActivity(i);
			}

		} else if (v.getId() == R.id.llNickName) {
			// These numbers match the branches in onActivityResult: 6 nickname, 0 name, 5 gender,
			// 1 birthday and 4 ID card. The last argument passes the value currently held.
			ActivityNavigator.openSetBasicInfoForResult(this, 6, 6, 0,
					getUserInfoBean().getNickname());
		} else if (v.getId() == R.id.llName) {// 姓名
			ActivityNavigator.openSetBasicInfoForResult(this, 0,
					0, 0, getUserInfoBean().getDisplayName());
		} else if (v.getId() == R.id.llGender) {// 性别
			ActivityNavigator.openSetBasicInfoForResult(this, 5, 5, 0,
					HeadOrderTable.GenderFormatter.getGenderName(getUserInfoBean().getGender()));
		} else if (v.getId() == R.id.llBirthday) {// 生日
			// Birthday passes the formatted text shown in the row, not the raw stored value.
			ActivityNavigator.openSetBasicInfoForResult(this, 1, 1, 0,
					birthdayText.getText().toString());
		} else if (v.getId() == R.id.llIDCard) {
			// The editor opens only while the row shows "未填写", so a card number that is already
			// set cannot be changed from here.
			if (idCardText.getText().toString().trim().equals("未填写")) {
				ActivityNavigator.openSetBasicInfoForResult(this, 4, 4, 0,
						getUserInfoBean().getCardNo());
			}
		} else if (v.getId() == R.id.llAddress) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Text results are applied whenever data is present, whatever the resultCode. Each value
		// arrives in the "INTENT_DATA" extra.
		if (requestCode == 0) { // 用户名
			if (data != null) {
				String displayName = data.getStringExtra("INTENT_DATA");
				nameText.setText(displayName);
				UserInfoDB userInfoDB = ChatDbUtils.getUserInfoByTid(contex,
						getTid());
				// The local record is updated only if it exists and the name is non-empty. An
				// empty result therefore blanks the row but leaves the stored name unchanged.
				if (userInfoDB != null && !StringUtils.isEmpty(displayName)) {
					userInfoDB.setDisplay_name(displayName);
					ChatDbUtils.saveUserInfo(contex, userInfoDB);
				}
			}
		} else if (requestCode == 5) { // 性别
			if (data != null) {
				String sex = data.getStringExtra("INTENT_DATA");
				genderText.setText(sex);
			}
		} else if (requestCode == 6) { // 昵称
			if (data != null) {
				String nickName = data.getStringExtra("INTENT_DATA");
				nickNameText.setText(nickName);
				UserInfoDB userInfoDB = ChatDbUtils.getUserInfoByTid(contex,
						getTid());
				if (userInfoDB != null && !StringUtils.isEmpty(nickName)) {
					userInfoDB.setNickname(nickName);
					ChatDbUtils.saveUserInfo(contex, userInfoDB);
				}
			}

		} else if (requestCode == 1) { // 生日
			if (data != null) {
				String birthday = data.getStringExtra("INTENT_DATA");
				if (!StringUtils.isEmpty(birthday)) {

				}
				// The birthday is shown exactly as returned, without the yyyyMMdd formatting that
				// loadUserInfo applies.
				birthdayText.setText(birthday);
			}

		} else if (requestCode == 4) { // 身份证
			if (data != null) {
				String cardNo = data.getStringExtra("INTENT_DATA");
				idCardText.setText(cardNo);
				idCardImage.setVisibility(View.INVISIBLE);
			}
		} else if (requestCode == 3) { // 地址
			if (data != null) {
				String address = data.getStringExtra("INTENT_DATA");
				addressText.setText(address);
			}
		}

		// The avatar branch needs both RESULT_OK and request code 10, and it reads the path from
		// the "photoPath" extra.
		if (resultCode == RESULT_OK && requestCode == 10) {// 选择头像
			final String picturePath = data.getStringExtra("photoPath");
			// 执行页面更新操作

			if (isLogin()) {
				if (!StringUtils.isEmpty(picturePath)) {
					// 本地选择的
					File f = new File(picturePath);
					// The file must exist, be a regular file and be non-empty. An empty file shows
					// the "文件加载失败" toast, and a missing file does nothing.
					if (f.exists() && f.isFile()) {
						if (f.length() > 0) {
							Bitmap bm = BitmapFactory.decodeFile(picturePath);
							if (bm != null) {
								// The decoded bitmap is shown before the upload finishes. The
								// upload to bucket "ASKDR_U_IMG" reports to uploadCallback.
								headImage.setImageBitmap(bm);
								String bucketName = "ASKDR_U_IMG";
								ImageUrlResolver.uploadWhole(
										this.getApplicationContext(),
										picturePath, bucketName, getToken(),
										uploadCallback);
							}
						} else {
							T.showShort(contex, "文件加载失败");
						}
					}
				} else {
					// An empty path sets the default drawable as the background and leaves the
					// image content unchanged.
					headImage
							.setBackgroundResource(R.drawable.ic_default_patient);
				}
			}
		}
	}

	/**
	 * Built with the activity as its context. Both outcomes dismiss the loading dialog.
	 */
	BaseRequest<RespUploadBean> uploadCallback = new BaseRequest<RespUploadBean>(
			this) {
		@Override
		public void onSuccess(ResultBaseBean<RespUploadBean> result) {
			dismissLoadingDialog();
			if (result != null) {
				// The server reference is fileName@bucket, so "a.jpg" in "ASKDR_U_IMG" gives
				// "a.jpg@ASKDR_U_IMG". That string is sent to updateAvatar, and the resolved URL
				// is stored under key "sp6" as phone@url.
				String url = ImageUrlResolver.resolveImageUrlWithToken(
						PTPersonInfoActivity.this, result.getData()
								.getFileName() + "@" + result.getData().getBucket(),
						getToken());
				if(!StringUtils.isEmpty(url)){
					updateAvatar(result.getData().getFileName() + "@"
							+ result.getData().getBucket());
					SPUtils.put(PTPersonInfoActivity.this, "sp6", loginInfoBean
							.getUserInfo().getPhone() + "@" + url);
				}
				
			}
		}

		@Override
		public void onFaild(String code, String msg) {
			dismissLoadingDialog();
		}
	};

	private void updateAvatar(final String avatar) {
		// Shows its own loading dialog, which both callbacks dismiss.
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				// Only code "0000" counts as success. The cached login info then takes the new
				// avatar reference and is stored back on app.
				if (result != null
						&& result.getCode().toString().trim().equals("0000")) {
					if (isLogin()) {
						loginInfoBean.getUserInfo().setAvatar(avatar);
					}
					app.setLoginInfoBean(loginInfoBean);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// On failure the server's message is shown as a toast, and the cached avatar keeps
				// its old value.
				T.showShort(PTPersonInfoActivity.this, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("avatar", avatar);
		// The avatar reference is sent together with the token and a fixed registerFlag of 1.
		reqParms.put("registerFlag", String.valueOf(1));
		new ApiRequest("ucenter.userInfo.updatePatientInfo", reqParms, callback)
				.send(PTPersonInfoActivity.this);
	}
}
