/*
 * Shares a ShareBean to QQ through the Tencent SDK. shareQQ fills a Bundle with the target URL,
 * title, launcher image URL and summary, then doShareToQQ posts the SDK share call to the
 * main-thread handler. The Tencent instance sits in a static field, so it is created once and then
 * reused by every handler object. A Qzone path runs its SDK call on a new thread instead, and both
 * listeners take no action on cancel, completion or error.
 */
package com.zalsabex.askdr.common.share.qq;

import android.app.Activity;
import android.os.Bundle;

import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareHandler {
	/**
	 * Shared by all instances; created on the first shareQQ call with the Activity passed in at
	 * that time.
	 */
	public static Tencent mTencent;
	private Activity context;
	public QQShareHandler(Activity context) {
		this.context = context;
	}
	public void shareQQ(ShareBean shareBean){
		String lancherUrl = H5UrlHelper.getH5Url(context, "ASKDR_IC_LAUNCHER");
		if(mTencent == null){
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
		}
		final Bundle params = new Bundle();
		int mExtarFlag = 0;
		// A missing share URL only shows a toast; the share still goes ahead without a targetUrl
		// key.
		if (!StringUtils.isEmpty(shareBean.getShareUrl())) {
			params.putString("targetUrl", shareBean.getShareUrl());
		}else{
			T.showShort(context, "未获取到分享地址");
		}
		params.putString("title", shareBean.getShareTitle());
		// A null launcher image URL is stored as an empty string, so the imageUrl key is always
		// present.
		params.putString("imageUrl", lancherUrl==null?"":lancherUrl);
		// The summary is added only when the title, not the content, is non-empty.
		if (!StringUtils.isEmpty(shareBean.getShareTitle())) {
			params.putString("summary", shareBean.getShareContent());
		}
		// 1 = default share type
		params.putInt("req_type", 1);
		// mExtarFlag is always 0 here, so cflag is sent as 0.
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
	}
	
	private void doShareToQzone(final Bundle params) {
		final Activity activity = context;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mTencent.shareToQzone(activity, params, qZoneShareListener);
				
			}
		}).start();
		
	}
	
	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// Checks mTencent again at the time the posted task runs, not when it was queued.
				if (null != mTencent) {
					mTencent.shareToQQ(context, params, qqShareListener);
				}
			}
		});
		
	}
	
	IUiListener qZoneShareListener = new IUiListener() {
		
		@Override
		public void onCancel() {
		}
		
		@Override
		public void onComplete(Object response) {
			
		}
		
		@Override
		public void onError(UiError e) {
		}
		
	};
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		
		@Override
		public void onComplete(Object response) {
		};
		
		@Override
		public void onError(UiError e) {
		}
		
	};
}
