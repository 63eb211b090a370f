/*
 * Sends a ShareBean to QQ through the Tencent SDK as a link share. share() creates the static
 * Tencent instance on first use and packs the URL, title, image URL and a plain-text summary into
 * a Bundle. It then posts the shareToQQ call to the SDK's main-thread handler, and errorListener
 * logs any error reported back.
 */
package com.zalsabex.askdr.common.share.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShare {
	private Activity activity;
	/**
	 * Static, so it is created once with the first activity passed in and reused by every later
	 * QqShare.
	 */
	public static Tencent tencent;
	
	public QqShare(Activity activity) {
		this.activity=activity;
	}
	public void share(ShareBean shareDetail){
		String imgUrl=shareDetail.getShareImage();
			//注意此处应用id
			if(tencent==null){
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
			}
			Bundle params = new Bundle();
			int mExtarFlag = 0x02;
			// An empty URL shows a short toast and leaves targetUrl out of the bundle, but the
			// share still goes on.
			if(!StringUtils.isEmpty(shareDetail.getShareUrl())){
				params.putString("targetUrl", shareDetail.getShareUrl());
			}else{T.showShort(activity, "未获取到分享地址");}
			
			params.putString("title", shareDetail.getShareTitle());
			params.putString("imageUrl", shareDetail.getShareImage());
			// The summary is added only when both title and content are non-empty. Html.fromHtml
			// strips markup, so "<b>Hi</b>" becomes "Hi".
			if(!StringUtils.isEmpty(shareDetail.getShareTitle())&&!StringUtils.isEmpty(shareDetail.getShareContent())){
				params.putString("summary", Html.fromHtml(shareDetail.getShareContent()).toString());
			}
			params.putInt("req_type",1);
			params.putInt("cflag", mExtarFlag);
			
			// 分享操作要在主线程中完成
			shareOnMainThread(params);
	}
	
	/**
	 * <br/>=====================================
	 * <br/>功能  调用手Q分享 SDK
	 * <br/>参数   要分享的内容
	 * <br/>=====================================
	 */
	private void shareOnMainThread(final Bundle params){
		// Posting makes shareToQQ run on the main thread even when share() is called from another
		// thread.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (tencent != null) {
					tencent.shareToQQ(activity, params, errorListener);
				}
			}

		});
	}
	
	IUiListener noopListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object arg0) {
		}
		@Override
		public void onError(UiError arg0) {
		}  
	};
	
	/**
	 * Of its callbacks, only onError acts; it logs the SDK's error code and detail under the tag
	 * "activity".
	 */
	IUiListener errorListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object arg0) {
		}
		@Override
		public void onError(UiError arg0) {
			Log.e("activity", arg0.errorCode+"---->"+arg0.errorDetail);
		}  
	};
}
