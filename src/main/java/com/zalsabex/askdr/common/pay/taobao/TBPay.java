package com.zalsabex.askdr.common.pay.taobao;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.zalsabex.askdr.common.pay.APay;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Alipay: signs the order with the merchant key and pays it through the Alipay SDK off the main
 * thread; the outcome goes out as the "pay.result.broadcast" broadcast.
 */
public class TBPay extends APay<TBPayParamBean> {

    /**
     * Written into every order string. RSA_PRIVATE is read as a Base64 PKCS#8 key that signs it.
     */
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";
    private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

    /**
     * One instance for all screens; getInstance re-points its activity on every call.
     */
    private static TBPay tbPay2 = null;

    private TBPay(Activity context) {
        super(context);
    }

    public static TBPay getInstance(Activity context) {
        if (tbPay2 == null) {
            tbPay2 = new TBPay(context);
        }
        // the screen that pays now gets the outcome, not the first one that ever paid
        tbPay2.activity = context;
        return tbPay2;
    }

    @Override
    public void pay(TBPayParamBean payParam) {
        // The signature covers exactly this string, so nothing may change in orderInfo after
        // signing.
        String orderInfo = getOrderInfo(payParam);
        String sign = sign(orderInfo);
        try {
            // The Base64 signature can contain '+', '/' and '=', so it is URL-encoded before going
            // into payInfo.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            Log.e("PAY_GET", "sign encode: " + e.getMessage());
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the user leaves Alipay, so it runs off the main thread. The
        // broadcast is sent from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true asks the SDK to show its loading indicator.
                String result = new PayTask(activity).pay(payInfo, true);
                String resultStatus = getResultStatus(result);
                // 9000 paid; 8000 still being confirmed, so the server is asked as for a payment
                if ("9000".equals(resultStatus) || "8000".equals(resultStatus)) {
                    sendPayResultBroadcast(1);
                } else if ("6001".equals(resultStatus)) {
                    sendPayResultBroadcast(-2);
                } else {
                    // Any other status, including "" when the result carries none, counts as
                    // failed.
                    sendPayResultBroadcast(-1);
                }
            }
        }).start();
    }

    @Override
    protected void sendPayResultBroadcast(int status) {
        Intent intent = new Intent("pay.result.broadcast");
        intent.putExtra("pay_result", status);
        activity.sendBroadcast(intent);
    }

    /**
     * Reports -3 when there is no Alipay account on the device to pay with.
     */
    @Override
    public void checkSDKSupported() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // checkAccountIfExist also blocks, hence the thread. Nothing is sent when an
                // account exists.
                if (!new PayTask(activity).checkAccountIfExist()) {
                    sendPayResultBroadcast(-3);
                }
            }
        }).start();
    }

    private String getOrderInfo(TBPayParamBean payParam) {
        // Each value is put between double quotes as it is. it_b_pay "30m" lets the order stay
        // unpaid for 30 minutes. total_fee is the price string in yuan, e.g. "0.01".
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + payParam.getTradeNo() + "\""
                + "&subject=\"" + payParam.getSubject() + "\""
                + "&body=\"" + payParam.getDetails() + "\""
                + "&total_fee=\"" + payParam.getPrice() + "\""
                + "&notify_url=\"" + payParam.getNotify_url() + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    /**
     * SHA1withRSA signature of the order, Base64; empty when the merchant key can't be used.
     */
    private String sign(String content) {
        try {
            // A key not in Base64 PKCS#8 form lands in the catch, and the order then goes out with
            // an empty signature.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            Log.e("PAY_GET", "sign: " + e.getMessage());
            return "";
        }
    }

    /**
     * The value of resultStatus={...} in the SDK's result, or "" when there is none.
     */
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        // Example: for "resultStatus={9000};memo={}" this returns "9000".
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0) {
            return "";
        }
        // Looks for the first '}' after the key, so braces before the key do not matter.
        int end = result.indexOf('}', start + key.length());
        return end < 0 ? "" : result.substring(start + key.length(), end);
    }
}
