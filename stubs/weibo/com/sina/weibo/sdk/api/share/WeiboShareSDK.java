// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here.
// The API it makes says the Weibo client is installed and supports sharing; each post is kept (a
// test reads them with getSentRequestsForTest) and answered with success to the handler last given
// to handleWeiboResponse. The web path (sign-in, then post) is never signed in: it keeps the post
// and reports a cancel.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

import java.util.ArrayList;
import java.util.List;

public final class WeiboShareSDK {

    private static final List<SendMultiMessageToWeiboRequest> sent = new ArrayList<SendMultiMessageToWeiboRequest>();

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi();
    }

    /** Test hook: the posts sent so far, oldest first. */
    public static synchronized List<SendMultiMessageToWeiboRequest> getSentRequestsForTest() {
        return new ArrayList<SendMultiMessageToWeiboRequest>(sent);
    }

    /** Test hook: forgets the kept posts. */
    public static synchronized void clearForTest() {
        sent.clear();
    }

    private static synchronized void record(SendMultiMessageToWeiboRequest request) {
        sent.add(request);
    }

    private static class ShareApi implements IWeiboShareAPI {

        private IWeiboHandler.Response handler;

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            this.handler = handler;
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, final SendMultiMessageToWeiboRequest request) {
            if (request == null) {
                return false;
            }
            record(request);
            final IWeiboHandler.Response target = handler;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse response = new BaseResponse();
                        response.errCode = WBConstants.ErrorCode.ERR_OK;
                        response.transaction = request.transaction;
                        target.onResponse(response);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                String token, WeiboAuthListener listener) {
            if (request == null) {
                return false;
            }
            record(request);
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        }
    }
}
