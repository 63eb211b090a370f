package com.zalsabex.askdr.common.pay;

import android.app.Activity;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the pay channels (WeChat, Alipay, UnionPay). Each one starts its channel's payment from
 * its own parameter bean; the outcome reaches the pay screens either as onActivityResult (UnionPay)
 * or as the broadcast "pay.result.broadcast" with the int extra "pay_result": 1 paid, -2
 * cancelled, -3 channel not supported, anything else failed.
 */
public abstract class APay<T> {

    protected Activity activity;

    public APay(Activity activity) {
        this.activity = activity;
    }

    public abstract void pay(T payParam);

    protected abstract void sendPayResultBroadcast(int status);

    /** Checks that the channel can pay on this device. */
    public abstract void checkSDKSupported();

    /**
     * Builds the channel's parameter bean (the T of the subclass) from the JSON that the server
     * returns in PayBean.responseMap.
     */
    public T toJavaObject(String json) {
        // Reads T from the direct superclass, so it works only for a class declared with a
        // concrete argument, as in TBPay extends APay<TBPayParamBean>. For a raw subclass or a
        // subclass of a subclass, the cast throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Fields missing from the JSON stay null.
        return new Gson().fromJson(json, type);
    }
}
