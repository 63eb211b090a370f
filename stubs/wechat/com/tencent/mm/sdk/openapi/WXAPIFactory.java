// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here.
// The API it makes says WeChat is installed, keeps every request it is handed (a test reads them
// with getSentRequestsForTest) and answers the way WeChat would, by starting the app's
// <package>.wxapi.WXEntryActivity (shares: success) or <package>.wxapi.WXPayEntryActivity
// (payments: cancelled, unless a test called setNextPayResultForTest).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

    private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
    private static Integer nextPayResult;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * checkSignature is ignored here; in the WeChat SDK it makes the API check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }

    /** Test hook: the requests handed to sendReq so far, oldest first. */
    public static synchronized List<BaseReq> getSentRequestsForTest() {
        return new ArrayList<BaseReq>(sentRequests);
    }

    /** Test hook: the next payment ends with this BaseResp.ErrCode (ERR_OK = paid). */
    public static synchronized void setNextPayResultForTest(int errCode) {
        nextPayResult = errCode;
    }

    /** Test hook: forgets the kept requests and any pay result set by a test. */
    public static synchronized void clearForTest() {
        sentRequests.clear();
        nextPayResult = null;
    }

    static synchronized void record(BaseReq req) {
        sentRequests.add(req);
    }

    static synchronized int takePayResult() {
        int result = nextPayResult != null ? nextPayResult : BaseResp.ErrCode.ERR_USER_CANCEL;
        nextPayResult = null;
        return result;
    }
}
