/*
 * Shows a bottom-anchored dialog offering Weibo, QQ, WeChat chat and WeChat Moments shares of the
 * ShareBean's URL, title, author and content, plus a cancel button. Each share click runs that
 * platform's send method, then reports a code to the caller's ReturnCallback and dismisses the
 * dialog. The Weibo click does this only once the bean says the page has finished loading. The
 * dialog also implements the WeChat and Weibo response interfaces and turns their result codes
 * into toasts. A static Tencent instance, created on first QQ share, is shared by all dialogs.
 */
package com.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.bean.base.ShareBean;
import com.zalsabex.askdr.utils.BitmapUtils;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.StringUtil;
import com.zalsabex.askdr.utils.Utils;
import com.share.sina.AccessTokenKeeper;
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
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class ShareDialog extends Dialog implements IWeiboHandler.Response,IWXAPIEventHandler {
	/**
	 * Receives 1 for Weibo, 2 for QQ, 3 for WeChat chat and 4 for Moments, called right after the
	 * request is sent rather than when the platform confirms it.
	 */
	CallBack.ReturnCallback<Integer> returnCallback;
	private IWXAPI api;
	Context context;
	ShareBean shareBean;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Static, so the instance created lazily in shareQQ is reused by later dialogs instead of
	 * being rebuilt.
	 */
	public static Tencent mTencent;//qq
	private WebView wv;

	/**
	 * Leaves context, shareBean, wv and returnCallback null, while the click handlers read them;
	 * only the four-argument constructor supplies what onCreate's handlers use.
	 */
	public ShareDialog(Context context) {
		super(context);
	}

	public ShareDialog(Context context, WebView wv, ShareBean shareBean, CallBack.ReturnCallback<Integer> returnCallback) {
		super(context, R.style.dialogStyleBottom);
		this.context = context;
		this.shareBean=shareBean;
		this.wv=wv;
		this.returnCallback = returnCallback;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_view);
		// Weibo is gated on isLoadFinish because sinaShare captures the WebView as an image;
		// before loading ends it only shows a toast and keeps the dialog open.
		findViewById(R.id.lay_sina).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shareBean.isLoadFinish()){
					sinaShare();
					returnCallback.back(1);
					ShareDialog.this.dismiss();
				}else{
					Utils.toast("请等页面内容加载完毕后,再分享");
				}
			}
		});
		// QQ and both WeChat targets send at once, with no load check.
		findViewById(R.id.lay_qq).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareQQ();
				returnCallback.back(2);
				ShareDialog.this.dismiss();
			}
		});
		findViewById(R.id.lay_weixin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weixinShare(false);
				returnCallback.back(3);
				ShareDialog.this.dismiss();
			}
		});
		findViewById(R.id.lay_firends).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weixinShare(true);
				returnCallback.back(4);
				ShareDialog.this.dismiss();
			}
		});
		findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
			}
		});
		
	}
	/** 
	 * 构造一个用来识别不同微信请求的唯一的标识 
	 * @param type 分享的类型 
	 * @return 类型加当前时间戳 
	 */  
	private String buildTransaction(final String type) {  
	    // The ternary covers the whole concatenation, so type "webpage" at millis 12345 yields
	    // "webpage12345", and a null type yields just "12345".
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type  
	            + System.currentTimeMillis(); 
	}  
	/**
	 * share_title true targets Moments (WXSceneTimeline) and false targets a chat session; the
	 * flag also selects how title and description are filled.
	 */
	final void weixinShare(boolean share_title) {
		LogUtil.i("share_title-----"+share_title);
		// The WeChat client is created and registered again on every call rather than cached in a
		// constructor.
		api=WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = shareBean.getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		// For Moments, title "Guide" with author "Li" gives the title "GuideByLi". With no author,
		// the title goes into the description and the title stays unset.
		if(share_title){
			if (!Utils.isEmpty(shareBean.getShareTitle())) {
				if (!Utils.isEmpty(shareBean.getShareAuthor())) {
					String timeLine = shareBean.getShareTitle()+"By"+ shareBean.getShareAuthor();
					msg.title = timeLine;
				} else {
					msg.description =shareBean.getShareTitle();
				}
			}
		}else{
			// For chats, HTML content is flattened to plain text by Html.fromHtml, so "<b>Hi</b>"
			// becomes the description "Hi"; empty content leaves the description unset.
			msg.title = shareBean.getShareTitle();
			if(!Utils.isEmpty(shareBean.getShareContent())){
				String shareContent = Html.fromHtml(shareBean.getShareContent()).toString();
				msg.description = shareContent;
			}
		}
		
		// The thumbnail is always the launcher icon, converted to bytes for thumbData, whatever
		// the page shows.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
		msg.thumbData = Utils.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = share_title?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	final void sinaShare() {
		// Screenshots the WebView, then passes it through BitmapUtils.connectBitmap before it
		// becomes the Weibo image.
		Bitmap bitmap = Utils.captureWebView(wv);
		bitmap = BitmapUtils.connectBitmap(context, bitmap);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY");
		// Passes the host Activity's intent with this dialog as handler, so Weibo results for that
		// intent arrive in onResponse; context must be an Activity.
		mWeiboShareAPI.handleWeiboResponse(((Activity)context).getIntent(), this);
		LogUtil.i("sinaSupportAPI="+mWeiboShareAPI.isWeiboAppInstalled());
		mWeiboShareAPI.registerApp();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text is set only when title, author and content are all non-empty; title "A", author
		// "B", URL "u" and content "c" give "《A》ByBuc", limited by StringUtil.subStringCN to 200,
		// then a fixed mention is appended.
		if (!Utils.isEmpty(shareBean.getShareTitle())) {
			if (!Utils.isEmpty(shareBean.getShareAuthor()) && !Utils.isEmpty(shareBean.getShareContent())) {
				String shareContent = Html.fromHtml(shareBean.getShareContent()).toString();
				String weiboStr = "《"+shareBean.getShareTitle()+"》"+"By".concat(shareBean.getShareAuthor()).concat(shareBean.getShareUrl()).concat(shareContent);
				if(shareContent.length()>0){
					weiboStr = StringUtil.subStringCN(weiboStr, 200);
				}else{
					weiboStr=null;
				}
				weiboStr = weiboStr.concat("@健康通");
				weiboMessage.textObject = getTextObj(weiboStr);
			}
		}
		// With no captured bitmap the message carries only the text, or nothing if the text
		// conditions above failed.
		if (bitmap != null) {
			weiboMessage.imageObject= getImageObj(bitmap);
			bitmap.recycle();
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// When the installed Weibo app supports the share API the request goes straight to it;
		// otherwise it goes through web authorization with this redirect URL, scope list and any
		// stored token.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			mWeiboShareAPI.sendRequest((Activity)context, request);
		} else {
			AuthInfo mAuthInfo = new AuthInfo(context, "YOUR_SINA_APP_KEY",
					"https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
			// An empty token is passed when nothing is stored, leaving the SDK to run the
			// authorization flow.
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
				LogUtil.i("sina_accesstoken read");
			}
			mWeiboShareAPI.sendRequest((Activity)context, request, mAuthInfo, token, new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
					LogUtil.i("weibo="+arg0.toString());
				}

				@Override
				public void onComplete(Bundle arg0) {
					// Saves the token from the result bundle so the next share can reuse it, then
					// deletes the shared image file under sdcard; deletion errors are only
					// printed.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(arg0);
					AccessTokenKeeper.writeAccessToken(context, newToken); 
					Utils.toast("分享成功");
					try {
						File file =new File("sdcard/"+AppConstants.SHARE_IMAGE_PATH);
						Utils.deleteFile(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
					Utils.toast("取消分享");
				}
			});
		}

	}

	private ImageObject getImageObj(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text=text;
		return textObject;
	}
	/**
	 * Incoming WeChat requests are ignored; the switch has only a default branch.
	 */
	@Override
	public void onReq(BaseReq arg0) {
		switch (arg0.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			Utils.toast("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			Utils.toast("取消分享");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(context, result, Toast.LENGTH_LONG).show();

	}
	 //新浪微博回调
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Codes other than OK, cancel and fail show nothing.
		switch (baseResponse.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(context, context.getString(R.string.weibosdk_demo_toast_share_failed)+"Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}
	/**
	 * Any touch that no child view consumes closes the dialog before the default handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}
	final void shareQQ() {
		// Created once per process on first use because mTencent is static.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		final Bundle params = new Bundle();
		// A missing URL only shows a toast; the share still proceeds without targetUrl.
		if(!Utils.isEmpty(shareBean.getShareUrl())){
			params.putString("targetUrl",shareBean.getShareUrl());
		}else{
			Utils.toast("未获取到分享地址");
		}
		params.putString("title", "健康通");
		params.putString("imageUrl", AppConstants.SHARE_IMAGE_URL);
		// With no title there is no summary; with a title but no content or author it is just
		// 《title》; otherwise 《title》By, the author and plain content, limited to 200 by
		// subStringCN.
		if (!Utils.isEmpty(shareBean.getShareTitle())) {
			if (Utils.isEmpty(shareBean.getShareContent()) || Utils.isEmpty(shareBean.getShareAuthor())) {
				params.putString("summary","《"+shareBean.getShareTitle()+"》");
			}else{
				String shareContent = Html.fromHtml(shareBean.getShareContent()).toString();
				if(shareContent.length()>0){
					shareContent = "《"+shareBean.getShareTitle()+"》"+"By"+shareBean.getShareAuthor()+shareContent;
					shareContent = StringUtil.subStringCN(shareContent, 200);
				}else{
					shareContent=null;
				}
				params.putString("summary",shareContent);
			}
		}
		// These fixed values go to shareToQQ unchanged with the rest of the bundle.
		params.putInt("req_type", 1);
		params.putInt("cflag", 0);
		doShareToQQ(params);
	}
	/**
	 * Posts the share onto ThreadManager's main handler, rechecking the static mTencent there
	 * before casting context to Activity.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ((Activity)context, params,qqShareListener);
				}
				
			}
		});
		
	}

	/**
	 * Runs shareToQzone on a new thread without the null check doShareToQQ makes, so mTencent must
	 * already exist from shareQQ, and context must be an Activity.
	 */
	private void doShareToQzone(final Bundle params) {
		final Activity activity =(Activity)context;
		new Thread(new Runnable() {

			
			@Override
			public void run() {
				 mTencent.shareToQzone(activity, params, qZoneShareListener);
				
			}
		}).start();
		
	}
	/**
	 * QQ share results reach this listener, whose callbacks are empty, so QQ shares show no result
	 * toast, unlike WeChat and Weibo.
	 */
	IUiListener qqShareListener = new IUiListener() {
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
     * Qzone results from doShareToQzone land here, and its callbacks likewise do nothing.
     */
    IUiListener qZoneShareListener = new IUiListener() {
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

}
