/*
 * Shares a ShareBean to Weibo as text plus an optional bitmap through the Weibo SDK. Each share()
 * call creates and registers a fresh API object and builds a WeiboMultiMessage with
 * createTextObject and createImageObject. When the Weibo app supports the API, the message goes
 * straight to it. Otherwise it goes through an OAuth flow that reads the stored access token and
 * saves a new one with AccessTokenKeeper. Results arrive either at the auth listener or at
 * onResponse, which this class implements.
 */
package com.zalsabex.askdr.common.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.sina.AccessTokenKeeper;
import com.zalsabex.base.utils.L;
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
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;

public class SinaShareHelper implements IWeiboHandler.Response {

	private Activity activity;
	private IWeiboShareAPI shareApi;

	public SinaShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void share(ShareBean shareBean) {
		shareApi=WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		shareApi.handleWeiboResponse(activity.getIntent(), this);
		shareApi.registerApp();
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// A null or empty content becomes "", so the text object never holds null.
		String shareContent="";
		if(!StringUtils.isEmpty(shareBean.getShareContent())){
			shareContent=shareBean.getShareContent();
		}
		TextObject textObject=createTextObject(shareContent);
		weiboMessage.textObject=textObject;
		// Only the bitmap is attached, not the shareImage URL; with no bitmap the message is text
		// only.
		Bitmap shareImage=shareBean.getShareBitmap();
		if(shareImage!=null){
			ImageObject imageObject =createImageObject(shareImage);
			weiboMessage.imageObject=imageObject;
		}
		
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Tags the request with the current time in milliseconds as its transaction.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		if (shareApi.isWeiboAppSupportAPI()) {
			shareApi.sendRequest(activity, request);
		} else {
			AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
			// Stays "" when no token is stored, and that empty token is passed to sendRequest.
			String tocken="";
			if(accessToken!=null){
				tocken=accessToken.getToken();			
			}
			
			shareApi.sendRequest(activity, request, authInfo,tocken , new WeiboAuthListener() {
				
				@Override
				public void onWeiboException(WeiboException arg0) {
					L.e("weibo="+arg0.toString());
				}
				
				@Override
				public void onComplete(Bundle bundle) {
					// Saves the token parsed from the result bundle, so the next share through
					// this path reads it back in readAccessToken.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(activity, newToken);
					T.showShort(activity, "分享成功");	
					//删除图片
					try {
						// Deletes the image file named by AppConstants.shareImageName under
						// "sdcard/". Any exception is only printed, so a failed delete comes after
						// the success toast and leaves it shown.
						File shareFile=new File("sdcard/"+AppConstants.shareImageName);						
						StringUtils.deleteFile(shareFile);	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel() {
					T.showShort(activity, "取消分享");	
				}
			});
		}
	}

	private TextObject createTextObject(String content) {
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}

	private ImageObject createImageObject(Bitmap imageBitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(imageBitmap);
		return imageObject;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 show nothing. Code 2 appends baseResp.errMsg to the failure
		// text.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(activity, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(activity, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(activity, 
					activity.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

}
