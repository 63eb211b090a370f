/*
 * Shows the logged-in doctor's card (avatar, name, title, hospital and department) with a QR code
 * image, and opens a share dialog from the title bar's right icon. onCreate calls findView, which
 * also starts the share-URL request, then fillData, and then loads the QR image at width 400 with
 * a frame-by-frame loading animation, or shows a default image when no URL resolves. The share URL
 * arrives asynchronously into shareUrl, and onClick hands it to the dialog.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.share.ShareResultBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.ShareDialogHelper;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.util.HashMap;

/**
 * 医生二维码
 * 
 */
public class DoctorQRCodeActivity extends BaseActivity {
	private SelectableRoundedImageView headImage;// 头像

	private TextView nameText;// 用户名

	private TextView titleText;// 职称

	private TextView hospitalText;// 医院

	private TextView deptText;// 科室

	private FrameLayout qrcodeFrame;

	private ImageView loadingImage;

	private ImageView qrcodeImage;// 二维码

	private TextView tipText;// 提示

	/**
	 * Used for the avatar; the QR image uses separate options that include a loading image.
	 */
	private DisplayImageOptions displayOptions;

	private AnimationDrawable loadingAnimation;

	/**
	 * Set in findView to the loading animation resource, which startLoadingAnimation needs;
	 * onCreate calls findView before it starts the animation.
	 */
	private int loadingBackgroundRes;

	private ShareDialogHelper shareDialog;

	/**
	 * Set only when the share request succeeds; until then it is null.
	 */
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_doctor_qr_code);
		displayOptions = ImageOptionsUtils
				.getImageOptions(R.drawable.ic_default_two);
		findView();
		fillData();

		UserInfoBean userInfoBean = this.getUserInfoBean();
		String qrCodeUrl = userInfoBean.getQrcodeUrl();

		// Resolves the stored QR code address with the token at a width of 400 before it is shown.
		String imageUrl = ImageUrlResolver.resolveImageUrlWithWidth(this,
				qrCodeUrl, this.getToken(), 400);

		// With no resolvable URL, the default image is shown and the spinner is hidden instead of
		// starting a load.
		if (!StringUtils.isEmpty(imageUrl)) {
			qrcodeImage.setVisibility(View.VISIBLE);
			this.startLoadingAnimation();
			ImageLoader.getInstance().displayImage(imageUrl, qrcodeImage,
					ImageOptionsUtils.getImageOptionsWithLoading(R.drawable.ic_default_two),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// On both failure and completion the frame gets its bordered
							// background and the spinner is hidden, so the default image or the QR
							// code shows without the loader.
							qrcodeFrame
									.setBackgroundResource(R.drawable.dark_frame_white_fill_no_corner_shape);
							loadingImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							qrcodeFrame
									.setBackgroundResource(R.drawable.dark_frame_white_fill_no_corner_shape);
							loadingImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		} else {
			qrcodeImage.setVisibility(View.VISIBLE);
			qrcodeImage.setImageResource(R.drawable.ic_default_two);
			loadingImage.setVisibility(View.GONE);
		}

		shareDialog = new ShareDialogHelper(this);

	}

	@Override
	protected void findView() {
		// The resource is stored here rather than applied, because startLoadingAnimation sets it
		// as the background only when loading starts.
		loadingBackgroundRes = R.anim.mini_loading;
		headImage = (SelectableRoundedImageView) this
				.findViewById(R.id.ivHead);
		nameText = (TextView) this.findViewById(R.id.tvName);
		titleText = (TextView) this.findViewById(R.id.tvDoctorTitle);
		hospitalText = (TextView) this.findViewById(R.id.tvHospital);
		deptText = (TextView) this.findViewById(R.id.tvDept);
		qrcodeFrame = (FrameLayout) this.findViewById(R.id.llQrcode);
		loadingImage = (ImageView) this.findViewById(R.id.ivLoad);
		qrcodeImage = (ImageView) this.findViewById(R.id.ivQrcode);
		tipText = (TextView) this.findViewById(R.id.tvTip);

		// The share URL is requested with type "1" while the views are being found; its loading
		// dialog is dismissed on both success and failure.
		requestShareUrl("1");

	}

	@Override
	protected void fillData() {
		setTitle("二维码", true);
		// The right icon is the share button; onClick handles it through R.id.ivRight.
		this.setIvRightBackground(R.drawable.ic_share);
		if (isLogin()) {
			UserInfoBean userInfoBean = this.loginInfoBean.getUserInfo();

			if (userInfoBean != null) {
				String name = userInfoBean.getDisplayName();

				if (!StringUtils.isEmpty(name)) {
					nameText.setText(name);
				}

				String commonTagName = userInfoBean.getCommonTagName();

				// Prefers the tag name stored on the user; otherwise it looks the tag up by id in
				// the local database, and if neither yields a name the title keeps its layout
				// text.
				if (!StringUtils.isEmpty(commonTagName)) {
					titleText.setText(commonTagName);
				} else if (!StringUtils.isEmpty(userInfoBean
						.getFkCommonTagTid())) {
					CommonTagDB commonTag = ChatDbUtils.getCommonTagByTid(this,
							userInfoBean.getFkCommonTagTid());

					if (commonTag != null) {
						titleText.setText(commonTag.getTag_name());
					}
				}

				// Joins hospital and department with " | " only when both are present: "A" and "B"
				// give "A | B", "A" alone gives "A", and "B" alone gives "B".
				String hospital = userInfoBean.getHospital() == null ? "" : userInfoBean.getHospital();
				String dept = userInfoBean.getDepartName();

				if (!StringUtils.isEmpty(hospital)
						&& !StringUtils.isEmpty(dept)) {
					hospital = hospital + " | ";
				}

				if (!StringUtils.isEmpty(dept)) {
					hospital = hospital + dept;
				}

				hospitalText.setText(hospital);

				String avatar = userInfoBean.getAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					// The avatar address is resolved with the token before loading; with no avatar
					// the default doctor icon is used.
					avatar = ImageUrlResolver.resolveImageUrlWithToken(contex,
							avatar, getToken());
					ImageLoader.getInstance().displayImage(avatar, headImage,
							displayOptions);
				} else {
					headImage.setImageResource(R.drawable.ic_default_doctor);
				}
				
				// The tip is built from HTML font tags so that its middle segment gets a different
				// color from the text around it.
				tipText.setText(Html.fromHtml("<font color=\"#9d9d9d\">让患者用</font><font color=\"#00b4bb\">【易问医】</font><font color=\"#9d9d9d\">扫一扫</font>"));
				
			}
		}

	}

	/**
	 * Sets the animation resource as the background and casts it to AnimationDrawable; start is
	 * posted to the view's queue so that it runs after onCreate returns, not during it.
	 */
	private void startLoadingAnimation() {
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(loadingBackgroundRes);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingImage.post(new Runnable() {
			public void run() {
				loadingAnimation.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.ivRight) {
			// Passes whatever shareUrl holds at the moment of the click.
			shareDialog.setShareUrl(shareUrl);
			shareDialog.show();
		}
	}
	
	
	
	/**
	 * 请求分享地址
	 */
	private void requestShareUrl(String type) {
		this.showLoadingDialog();
		BaseRequest<ShareResultBean> request = new BaseRequest<ShareResultBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<ShareResultBean> result) {
				DoctorQRCodeActivity.this.dismissLoadingDialog();
				if (result != null) {
					ShareResultBean shareResultBean = result.getData();
					if (shareResultBean != null) {
						shareUrl = shareResultBean.getShareGroupUrlValue();
					}
				}
			}

			@Override
			public void onFaild(String resultCode, String message) {
				DoctorQRCodeActivity.this.dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", this.getToken());
		reqParms.put("type", type);
		new ApiRequest("ucenter.doctorShare.share", reqParms, request)
				.send(this);
	}
}
