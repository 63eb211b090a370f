package com.zalsabex.askdr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat hands the result of a payment started by WXPay to this screen (found by its name,
 * package + ".wxapi.WXPayEntryActivity"). The result goes on to the pay screens as the broadcast
 * "pay.result.broadcast" with "pay_result" 1 (paid), -2 (cancelled) or -1 (failed).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Intents the API cannot handle close the screen at once; it has no content of its own.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest result when the screen is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types send no broadcast and only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int status;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = 1;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = -2;
            } else {
                status = -1;
            }
            Intent intent = new Intent("pay.result.broadcast");
            intent.putExtra("pay_result", status);
            sendBroadcast(intent);
        }
        // Finishes after every response, paid or not.
        finish();
    }
}
