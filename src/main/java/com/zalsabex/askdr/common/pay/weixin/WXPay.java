/*
 * Sends a WeChat payment request built from server-supplied parameters, using one process-wide
 * instance whose Activity is replaced on each getInstance call. pay registers the app, checks that
 * WeChat is installed, copies every field of the parameter bean into a PayReq and sends it.
 * Failures only show a toast; the result broadcast and SDK check are empty.
 */
package com.zalsabex.askdr.common.pay.weixin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.zalsabex.askdr.common.pay.APay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPay extends APay<WXPayParamBean>{

    private static WXPay wxPay2 = null;
    private IWXAPI api;
    /**
     * This class's own reference, set by both the constructor and getInstance; pay reads this
     * field.
     */
    private Activity activity = null;

    private WXPay(Activity context) {
        super(context);
        activity = context;
    }

    public static WXPay getInstance(Activity context) {
        if (wxPay2 == null) {
            wxPay2 = new WXPay(context);
        }
        wxPay2.activity = context;
        return wxPay2;
    }

    @Override
    public void pay(WXPayParamBean payParam) {
        // A new API object is created and registered on every pay call, replacing any earlier one
        // held in api.
        api = WXAPIFactory.createWXAPI(activity,
                "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // When WeChat is absent or cannot pay, only a long toast is shown and no request is sent.
        if (api.isWXAppInstalled()) {
            try {
                PayReq req = new PayReq();
                req.appId = payParam.getAppid();
                req.partnerId = payParam.getPartnerid();
                req.prepayId = payParam.getPrepayid();
                req.nonceStr = payParam.getNoncestr();
                req.timeStamp = payParam.getTimestamp();
                req.packageValue = payParam.getPackageX();
                // The signature is lowercased before sending; a null sign throws here and lands in
                // the catch below.
                req.sign = payParam.getSign().toLowerCase();
                api.sendReq(req);
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, "未安装微信或者您的微信版本不支持支付功能!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void sendPayResultBroadcast(int status) {
    }

    @Override
    public void checkSDKSupported() {
    }
}
