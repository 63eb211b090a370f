/*
 * Bottom dialog that shares a ShareBean to Weixin chat, a Weixin friend invite, QQ, Sina Weibo or
 * a talk group, or saves an image of a given view as a JPEG. onCreate inflates the layout, creates
 * the three share helpers for the activity and routes every option to onClick, which dispatches by
 * view id. Each external target first checks isShareable, then hands a trimmed copy of the bean to
 * its helper, reports an integer code through the callback and dismisses. saveBitmap is static and
 * needs no dialog instance.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.dr.DRForwardTalkGroupAvtivity;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.share.qq.QqShare;
import com.zalsabex.askdr.common.share.weibo.SinaShareHelper;
import com.zalsabex.askdr.common.share.weixin.WeixinShare;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BottomShareDialog extends Dialog implements
		View.OnClickListener {

	private ShareBean shareBean;
	private Activity activity;
	private WeixinShare wxHelper;
	private SinaShareHelper sinaHelper;
	private QqShare qqHelper;
	/**
	 * Receives the target code: 1 Sina, 2 QQ, 3 Weixin chat, 4 Weixin invite; talk forwarding and
	 * photo saving report nothing.
	 */
	private CallBack.ReturnCallback<Integer> callback;

	private LinearLayout weixinLayout;
	private LinearLayout friendsLayout;
	private LinearLayout qqLayout;
	private LinearLayout sinaLayout;
	private LinearLayout shareTalkLayout;
	private LinearLayout savePhotoLayout;
	/**
	 * Set by captureView and read right after it in savePhoto, so it stays null until the first
	 * capture.
	 */
	private Bitmap bitmap;
	private WebView webView;

	private Button cancelButton;
	private View showView;

	public BottomShareDialog(Activity context, WebView wv, ShareBean shareBean,
			View showView, CallBack.ReturnCallback<Integer> returnCallback) {
		super(context, R.style.dialogStyleBottom);
		this.activity = context;
		this.shareBean = shareBean;
		this.webView = wv;
		this.showView = showView;
		this.callback = returnCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_project_share_view);
		// The helpers are created here, not in the constructor, so the share methods only work
		// once the dialog has been created.
		wxHelper = new WeixinShare(activity);
		sinaHelper = new SinaShareHelper(activity);
		qqHelper = new QqShare(activity);

		initViews();
	}

	private void initViews() {

		weixinLayout = (LinearLayout) findViewById(R.id.lay_weixin);
		friendsLayout = (LinearLayout) findViewById(R.id.lay_firends);
		qqLayout = (LinearLayout) findViewById(R.id.lay_qq);
		sinaLayout = (LinearLayout) findViewById(R.id.lay_sina);
		shareTalkLayout = (LinearLayout) findViewById(R.id.llShareTalk);
		savePhotoLayout = (LinearLayout) findViewById(R.id.llSavePhoto);
		cancelButton = (Button) findViewById(R.id.btn_share_cancel);
		weixinLayout.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		shareTalkLayout.setOnClickListener(this);
		savePhotoLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Each id maps to one action; clicks from any other view do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lay_weixin) {
			shareToWeixin();
		} else if (id == R.id.lay_firends) {
			inviteFriends();
		} else if (id == R.id.lay_qq) {
			shareToQq();
		} else if (id == R.id.lay_sina) {
			shareToSina();
		} else if (id == R.id.llShareTalk) {
			shareToTalk();
		} else if (id == R.id.llSavePhoto) {
			// 保存图片
			savePhoto();
		} else if (id == R.id.btn_share_cancel) {
			dismiss();
		}
	}

	/**
	 * Unlike the external targets, this path skips the isShareable check and reports nothing to
	 * the callback; the dialog closes after the activity is started.
	 */
	private void shareToTalk() {
		ShareDetail talkBean = new ShareDetail();
		talkBean.setTitle(shareBean.getTitle());
		// Keeps only the text before the first arrow, so "Intro→More" becomes "Intro"; with no
		// arrow the whole content is used.
		talkBean.setContent(shareBean.getContent().split("→")[0]);
		talkBean.setUrl(shareBean.getUrl());
		talkBean.setProjectId(shareBean.getProjectId());
		talkBean.setProjectType(shareBean.getProjectType());
		Intent intent = DRForwardTalkGroupAvtivity.newIntent(talkBean, null, 6102, "",
				"", true);
		activity.startActivity(intent);
		dismiss();

	}

	private void savePhoto() {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				captureView(showView);
				if (bitmap != null) {
					saveBitmap(activity, bitmap);
				}
				dismiss();
			}
		};
		// Capture and save run on this thread's looper 10 ms later instead of inside the click;
		// the dialog is dismissed afterwards even when no bitmap was produced.
		mHandler.postDelayed(mRunnable, 10);
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareToSina() {
		if (isShareReady()) {
			sinaHelper.share(shareBean);
			callback.back(1);
			dismiss();
		}
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQq() {
		if (isShareReady()) {
			try {
				ShareBean qqShareBean = new ShareBean();
				String shareUrl = shareBean.getUrl();
				// A non-empty prefix means the URL contains a double quote; for a value wrapped in
				// quotes, the quote is at index 0 and the first 'h' at index 1, so the prefix is
				// one quote and the first and last characters are stripped.
				String prefix = shareUrl.indexOf("\"") < 0 ? "" : shareUrl.substring(shareUrl.indexOf("\""),
						shareUrl.indexOf("h"));
				if (!StringUtils.isEmpty(prefix)) {
					String substring = shareUrl.substring(1,
							shareUrl.length() - 1);
					qqShareBean.setUrl(substring);
				} else {
					qqShareBean.setUrl(shareUrl);
				}
				qqShareBean.setTitle(shareBean.getTitle());
				qqShareBean.setContent(shareBean.getContent().split("→")[0]);
				qqShareBean.setImageUrl(shareBean.getImageUrl());
				qqHelper.share(qqShareBean);
			} catch (Exception e) {
			}
			callback.back(2);
			dismiss();
		}
	}

	/**
	 * 邀请好友
	 */
	private void inviteFriends() {
		if (isShareReady()) {
			ShareBean shareBean1 = new ShareBean();
			shareBean1.setTitle("邀请您加入" + shareBean.getTitle());
			shareBean1.setContent(shareBean.getContent().split("→")[0]);
			String shareUrl = shareBean.getUrl();
			String prefix = shareUrl.indexOf("\"") < 0 ? "" : shareUrl.substring(shareUrl.indexOf("\""),
					shareUrl.indexOf("h"));
			if (!StringUtils.isEmpty(prefix)) {
				String substring = shareUrl.substring(1, shareUrl.length() - 1);
				shareBean1.setUrl(substring);
			} else {
				shareBean1.setUrl(shareUrl);
			}
			// Uses the same helper as shareToWeixin but passes true instead of false, and reports
			// code 4.
			wxHelper.share(true, shareBean1);
			callback.back(4);
			dismiss();
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWeixin() {
		if (isShareReady()) {
			// Here the dialog is dismissed and code 3 reported before the bean is built, the
			// reverse of the order used by the other targets.
			dismiss();
			callback.back(3);
			ShareBean wxShareBean = new ShareBean();
			wxShareBean.setTitle(shareBean.getTitle());
			String shareUrl = shareBean.getUrl();
			String prefix = shareUrl.indexOf("\"") < 0 ? "" : shareUrl.substring(shareUrl.indexOf("\""),
					shareUrl.indexOf("h"));
			if (!StringUtils.isEmpty(prefix)) {
				String substring = shareUrl.substring(1, shareUrl.length() - 1);
				wxShareBean.setUrl(substring);
			} else {
				wxShareBean.setUrl(shareUrl);
			}
			wxShareBean.setContent(shareBean.getContent().split("→")[0]);
			wxHelper.share(false, wxShareBean);
		}
	}

	/**
	 * A touch that no child view consumes closes the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}

	private boolean isShareReady() {
		return shareBean.isShareable();
	}

	/**
	 * UNSPECIFIED specs let the view take its full content size, so a view taller than the screen
	 * is captured whole; the drawing-cache bitmap is stored in the field as well as returned.
	 */
	private Bitmap captureView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Writes into a Pictures folder at the external storage root; mkdir creates only that last
	 * folder, and the name is the current time in milliseconds plus ".jpg".
	 */
	public static void saveBitmap(Context context, Bitmap bitmap) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"Pictures");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; the success toast appears only if compress,
			// flush and close all finish without an exception.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			T.showShort(context, "保存成功");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The scan is requested even when writing failed; it lets the media store index the file
		// so galleries can list it, and its completion only logs the path.
		MediaScannerConnection.scanFile(context,
				new String[] { file.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						L.i("path:" + path);
					}
				});

	}

}
