/*
 * Receives WeChat SDK callbacks, with this activity acting as the IWXAPIEventHandler. onCreate
 * builds the IWXAPI and passes the launching intent to handleIntent, and onNewIntent does the same
 * for later intents. The SDK then calls onReq for requests, which are dispatched by request type.
 * It calls onResp for responses, which show a toast for the result code.
 */
package com.zalsabex.askdr.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // ------------------------------------------------------------------------
    // 成员变量声明
    // ------------------------------------------------------------------------
    private IWXAPI wxApi;
    private Context activity;

    // ------------------------------------------------------------------------
    // 成员函数声明
    // ------------------------------------------------------------------------

    /**
     * 处理微信发出的向第三方应用请求app message.
     */
    private void handleGetMessage() {
    }

    private void showMessageDetails(ShowMessageFromWX.Req req) {
        final WXMediaMessage wxMsg = req.message;
        // The cast assumes the request carries a WXAppExtendObject; any other media type throws
        // ClassCastException.
        final WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织消息内容（未使用）
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

    }

    // ------------------------------------------------------------------------
    // 重写函数声明
    // ------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // 处理Intent
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 使用新Intent，否则回调函数中getIntent()将获取不到最新的Intent
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * 处理微信发来的请求
     */
    @Override
    public void onReq(BaseReq req) {
        // Request types other than 3 and 4 are ignored.
        switch (req.getType()) {
            case 3: // 微信请求获取消息
                handleGetMessage();
                break;
            case 4: // 微信请求显示消息
                showMessageDetails((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    /**
     * 处理微信返回的应答，并提示结果
     */
    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        // Success, cancel and denial each get their own string resource. Every other code falls
        // back to errcode_unknown, so the initial 0 is always overwritten.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // Toast.makeText takes the resource id directly and resolves the text from this activity's
        // resources.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
