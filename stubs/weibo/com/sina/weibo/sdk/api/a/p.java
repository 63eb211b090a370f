// Stand-in for the Sina Weibo SDK, which is not served here: WeiboShareSDK under the scrambled name
// (com.sina.weibo.sdk.api.a.p; a(context, appKey) = createWeiboAPI) that the older share dialog
// uses. Every call is handed on to the WeiboShareSDK stand-in, so both kinds of caller are kept
// in the same list and answered the same way.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class p {

    private p() {
    }

    public static g a(Context context, String appKey) {
        return new Api(WeiboShareSDK.createWeiboAPI(context, appKey));
    }

    private static class Api implements g {

        private final IWeiboShareAPI api;

        Api(IWeiboShareAPI api) {
            this.api = api;
        }

        @Override
        public boolean a(Intent intent, final f handler) {
            return api.handleWeiboResponse(intent, handler == null ? null : new IWeiboHandler.Response() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    c response = new c();
                    response.b = baseResponse.errCode;
                    response.c = baseResponse.errMsg;
                    handler.onResponse(response);
                }
            });
        }

        @Override
        public boolean a() {
            return api.isWeiboAppSupportAPI();
        }

        @Override
        public boolean b() {
            return api.isWeiboAppInstalled();
        }

        @Override
        public boolean c() {
            return api.registerApp();
        }

        @Override
        public boolean a(Activity activity, j request) {
            return api.sendRequest(activity, convert(request));
        }

        @Override
        public boolean a(Activity activity, j request, com.sina.weibo.sdk.a.a_2 authInfo, String token,
                final com.sina.weibo.sdk.a.c listener) {
            return api.sendRequest(activity, convert(request), authInfo, token,
                    listener == null ? null : new WeiboAuthListener() {
                        @Override
                        public void onComplete(Bundle values) {
                            listener.onComplete(values);
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {
                            listener.onWeiboException(new com.sina.weibo.sdk.b.c(e.getMessage()));
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                        }
                    });
        }

        private static SendMultiMessageToWeiboRequest convert(j request) {
            if (request == null) {
                return null;
            }
            SendMultiMessageToWeiboRequest converted = new SendMultiMessageToWeiboRequest();
            converted.transaction = request.a;
            if (request.c != null) {
                converted.multiMessage = new WeiboMultiMessage();
                converted.multiMessage.textObject = request.c.a;
                converted.multiMessage.imageObject = request.c.b;
            }
            return converted;
        }
    }
}
