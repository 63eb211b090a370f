/*
 * Shares a ShareBean's text and optional bitmap to Sina Weibo. sinaShare creates the share API,
 * passes the Activity's Intent to it with this object as the response callback, registers the app,
 * and stops with a toast if the Weibo app is not installed. Otherwise it builds a multi-message
 * and sends it directly when the client supports the SDK API. If not, it sends an OAuth-backed
 * request that reuses a stored access token and saves the new token afterwards. Outcomes reach the
 * user as toasts, from onResponse or from the auth listener.
 */
package com.zalsabex.askdr.common.share.sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;

public class SinaShareHandler implements IWeiboHandler.Response{
	private IWeiboShareAPI mWeiboShareAPI;
	private Activity context;
	public SinaShareHandler(Activity context) {
		this.context = context;
	}
	public void sinaShare(ShareBean shareBean){
		// A new API object is created on every call and replaces the one from the previous share.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		// Handing over the current Intent lets a result that came back from Weibo be delivered to
		// onResponse.
		mWeiboShareAPI.handleWeiboResponse(context.getIntent(), this);
		
		mWeiboShareAPI.registerApp();
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			T.showShort(context, "未安装新浪微博或者您的新浪微博版本不支持分享功能!");
			return;
		}else{
			// 1. 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			// Content falls back to an empty string when StringUtils.isEmpty reports it empty.
			String content = "";
			if(!StringUtils.isEmpty(shareBean.getShareContent())){
				content = shareBean.getShareContent();
			}
			
			weiboMessage.textObject = getTextObj(content);
			Bitmap bitmap = shareBean.getBitmap();
			// An image is attached only when the bean carries a bitmap; otherwise the message is
			// text only.
			if(bitmap != null){
				weiboMessage.imageObject = getImageObj(bitmap);
			}

			// 2. 初始化从第三方到微博的消息请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// 3. 发送请求消息到微博，唤起微博分享界面
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {// 是否支持微博客户端本身的sdk分享机制
				mWeiboShareAPI.sendRequest(context, request);
			}else{
				AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// Without a stored token, the request carries an empty token string.
				Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
				String token = "";
				if (accessToken != null) {
					token = accessToken.getToken();
				}
				mWeiboShareAPI.sendRequest(context, request, authInfo, token, new WeiboAuthListener() {
					
					@Override
					public void onWeiboException(WeiboException arg0) {
						
					}
					
					@Override
					public void onComplete(Bundle bundle) {
						// The token parsed from the auth result is saved, so the next share can
						// reuse it.
						Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(context, newToken);
						T.showShort(context, "分享成功");
						//删除临时文件
						try
						{
                            // Deletion errors are caught and printed, so the success toast already
                            // shown is not affected.
                            File file = new File("sdcard/" + Constants.DOWN_SCREEN_DIR);
                            StringUtils.deleteFile(file);
						} catch (Exception exception)
						{
							exception.printStackTrace();
						}
					}
					
					@Override
					public void onCancel() {
						T.showShort(context, "取消分享");
					}
				});
			}
		}
		
	}
	/**
	 * Wraps the given string as the message's text object.
	 */
	private TextObject getTextObj(String title){
		TextObject textObject = new TextObject();
		textObject.text = title;
		return textObject;
	}
	private ImageObject getImageObj(Bitmap bitmap){
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Only the three listed codes produce a toast; any other code falls through the switch
		// silently.
		switch (baseResponse.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			// The failure toast appends the SDK's error message to the localized failure text.
			Toast.makeText(context, context.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
