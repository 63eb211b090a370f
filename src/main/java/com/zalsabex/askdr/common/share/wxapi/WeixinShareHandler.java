/*
 * Shares a ShareBean to WeChat as a webpage message, sent either to the timeline or to a chat
 * session, and reports results as toasts. weixinShare creates and registers the API and stops with
 * a toast if WeChat is not installed. It then fills the title, description and a launcher-icon
 * thumbnail before sending. onResp maps result codes to messages, and onReq takes no action.
 */
package com.zalsabex.askdr.common.share.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareHandler implements IWXAPIEventHandler{
	private Activity context;
	private IWXAPI api;
	public WeixinShareHandler(Activity context) {
		this.context = context;
	}
	public void weixinShare(boolean shareFriend ,ShareBean shareBean){
		// The API is recreated and registered on every share call.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		boolean isInstalled = api.isWXAppInstalled();
		if(!isInstalled){
			T.showShort(context, "未安装微信或者您的微信版本不支持分享功能!");
			return;
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareBean.getShareUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// Timeline shares use the content as title and set no description; session shares use
			// the title, plus the content with its HTML converted to plain text.
			if (shareFriend) {// 分享朋友圈
				if (!StringUtils.isEmpty(shareBean
						.getShareContent())) {
					msg.title = shareBean.getShareContent();
				}
			} else {
				msg.title = shareBean.getShareTitle();
				if (!StringUtils.isEmpty(shareBean
						.getShareContent())) {
					CharSequence cs = Html.fromHtml(shareBean.getShareContent());
					msg.description = cs.toString();
				}
			}
			Bitmap thumb = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			// The launcher icon, decoded from resources, is encoded to bytes as the thumbnail.
			msg.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// shareFriend true sends to the timeline; false sends to a chat session.
			req.scene = shareFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
		
	}
	private String buildTransaction(final String type) {
		 // Type "webpage" at millis 1234 gives "webpage1234"; a null type gives just "1234".
		 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	@Override
	public void onResp(BaseResp resp) {
		// result holds a string resource id only in the denied and unknown branches.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			T.showShort(context, "分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			T.showShort(context, "取消分享");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			T.showShort(context, context.getResources().getString(result));
			break;
		default:
			result = R.string.errcode_unknown;
			T.showShort(context, context.getResources().getString(result));
			break;
		}
	}
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}	
	}
}
