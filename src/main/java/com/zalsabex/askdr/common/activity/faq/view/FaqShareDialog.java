/*
 * Shows a bottom-styled share sheet for an FAQ question and routes each button to a different
 * share path. The two chat-share rows call WeixinShare with false or true, report 3 or 4 through
 * the optional callback, and close the dialog. The talk row is shown only to a logged-in user and
 * opens either the forward-FAQ page or a talk-group chooser, depending on whether
 * ServiceApplyHelper reports a doctor. Cancel, or any touch the dialog's views leave unhandled,
 * just dismisses it.
 */
package com.zalsabex.askdr.common.activity.faq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.share.weixin.WeixinShare;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;

/**
 * faq分享对话框
 */
public class FaqShareDialog extends Dialog {

	private Activity activity;
	private WeixinShare shareHelper;
	private ShareBean shareBean;
	private FaqQuestionBean question;
	/**
	 * Optional; receives 3 after share(false) and 4 after share(true), and is never called for the
	 * talk row or cancel.
	 */
	private CallBack.ReturnCallback<Integer> callback;

	public FaqShareDialog(Activity context, ShareBean shareBean, FaqQuestionBean faqQuestionBean,
			CallBack.ReturnCallback<Integer> returnCallback) {
		super(context, R.style.dialogStyleBottom);
		this.activity = context;
		this.shareBean = shareBean;
		this.question = faqQuestionBean;
		this.callback = returnCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_faq_view);
		// Built here rather than in the constructor, so the click listeners below can only run
		// after the dialog has been created.
		shareHelper = new WeixinShare(activity);

		findViewById(R.id.lay_weixin).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareHelper.share(false, shareBean);
				if (callback != null) {
					callback.back(3);
				}

				dismiss();
			}
		});
		findViewById(R.id.lay_firends).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {// 微信分享
				shareHelper.share(true, shareBean);
				if (callback != null) {
					callback.back(4);
				}

				dismiss();
			}
		});

		// INVISIBLE rather than GONE keeps the row's space, so the other buttons stay in the same
		// place whether or not the user is logged in.
		if (hasUserInfo()) {
			findViewById(R.id.llShareTalk).setVisibility(View.VISIBLE);
			findViewById(R.id.llShareTalk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Copies five fields of the share bean into a ShareDetail, which is what the
					// non-doctor talk-group chooser takes; the doctor path passes the question
					// bean instead.
					ShareDetail shareTalkBean = new ShareDetail();
					shareTalkBean.setShareTitle(shareBean.getShareTitle());
					shareTalkBean.setShareContent(shareBean.getShareContent());
					shareTalkBean.setShareUrl(shareBean.getShareUrl());
					shareTalkBean.setShareImage(shareBean.getShareImage());
					shareTalkBean.setArtId(shareBean.getArtId());
					// 版本为医生，则跳转到转发faq页面
					if (ServiceApplyHelper.isDoctor()) {
						ActivityNavigator.openForwardFaq(activity, question);
					} else {
						ActivityNavigator.openChooseTalkGroupForResult(activity, shareTalkBean);
					}
					dismiss();
				}
			});
		} else {
			findViewById(R.id.llShareTalk).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.btn_share_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Reached only for touches that no child view consumed, such as outside the content, so these
	 * close the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}

	/**
	 * True only when the application holds login info and that info has a non-null user info;
	 * either being null hides the talk row.
	 */
	public boolean hasUserInfo() {
		boolean isLogin = false;
		LoginInfoBean loginInfoBean = BaseApplication.getInstance().getLoginInfoBean();
		if (loginInfoBean != null) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				isLogin = true;
			}
		}
		return isLogin;
	}

}
