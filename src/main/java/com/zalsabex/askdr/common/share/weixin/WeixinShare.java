/*
 * Shares a ShareBean to WeChat as a web page link, either to a chat or to the timeline. share()
 * creates and registers the API on each call and stops with a toast when WeChat is not installed.
 * Otherwise it fills a WXMediaMessage with the URL, title, a shortened plain-text description and
 * a thumbnail, then sends it. As the IWXAPIEventHandler, onResp maps the result code to a toast,
 * while onReq does nothing.
 */
package com.zalsabex.askdr.common.share.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.zalsabex.askdr.R;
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

public class WeixinShare implements IWXAPIEventHandler {

    private Activity activity;
    private IWXAPI api;

    public WeixinShare(Activity activity) {
	this.activity = activity;
    }

    public void share(boolean isFrindsCircle, ShareBean shareDetail) {
	api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
	api.registerApp("YOUR_WECHAT_APP_ID");
	boolean isPaySupported = api.isWXAppInstalled();
	if (!isPaySupported) {
	    T.showShort(activity, "\u672a\u5b89\u88c5\u5fae\u4fe1\u6216\u8005\u60a8\u7684\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u529f\u80fd!");
	} else {
	    WXWebpageObject webPage = new WXWebpageObject();
	    webPage.webpageUrl = shareDetail.getShareUrl();
	    WXMediaMessage msg = new WXMediaMessage(webPage);
	    // The timeline branch sets only the title, and only when it is non-empty. The chat branch
	    // sets the title even when it is null, plus the description.
	    if (isFrindsCircle) {
		// 如果是分享到朋友圈
		if (!StringUtils.isEmpty(shareDetail.getShareTitle())) {
		    msg.title = shareDetail.getShareTitle();
		}
	    } else {
		msg.title = shareDetail.getShareTitle();
		if (!StringUtils.isEmpty(shareDetail.getShareContent())) {
		    String temp = shareDetail.getShareContent();
		    // The cut comes before markup is removed, so tag characters count toward the 80. For
		    // example, "<b>" followed by 100 letters keeps "<b>" and 77 letters, which become a
		    // 77-letter description.
		    if (temp.length() > 80) {
			temp = temp.substring(0, 80);
		    }
		    CharSequence charSequence = Html.fromHtml(temp);
		    msg.description = charSequence.toString();
		}
	    }
	    Bitmap thumbBmp;
	    // Falls back to the ic_launcher_share drawable, so a thumbnail is always sent.
	    if (shareDetail.getShareBitmap() != null) {
		thumbBmp = shareDetail.getShareBitmap();
	    } else {
		thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_share);
	    }
	    msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, false);
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = createTransaction("webpage");
	    req.message = msg;
	    // true selects WXSceneTimeline and false selects WXSceneSession.
	    req.scene = isFrindsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	    api.sendReq(req);
	}
    }

    private String createTransaction(final String type) {
	// createTransaction("webpage") gives "webpage" followed by the current milliseconds; a null
	// type gives the milliseconds alone.
	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq arg0) {
	switch (arg0.getType()) {
	default:
	    break;
	}
    }

    @Override
    public void onResp(BaseResp resp) {
	int result;
	// Success and cancel show fixed texts. Auth denial and any other code show string resources.
	switch (resp.errCode) {
	case BaseResp.ErrCode.ERR_OK:
	    T.showShort(activity, "分享成功");
	    break;
	case BaseResp.ErrCode.ERR_USER_CANCEL:
	    T.showShort(activity, "取消分享");
	    break;
	case BaseResp.ErrCode.ERR_AUTH_DENIED:
	    result = R.string.errcode_deny;
	    T.showShort(activity, activity.getResources().getString(result));
	    break;
	default:
	    result = R.string.errcode_unknown;
	    T.showShort(activity, activity.getResources().getString(result));
	    break;
	}
    }
}
