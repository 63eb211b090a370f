package com.zalsabex.askdr.common.pay;

import android.app.Activity;

/**
 * The pay channels; getPayInstance gives the channel's (shared) pay object.
 */
public enum PayManager {
    /**
     * Each constant returns its channel class's getInstance(activity). For TBPay that is one
     * shared object whose activity becomes the given one.
     */
    WXPay {
        @Override
        public APay<?> getPayInstance(Activity activity) {
            return com.zalsabex.askdr.common.pay.weixin.WXPay.getInstance(activity);
        }
    },
    TBPay {
        @Override
        public APay<?> getPayInstance(Activity activity) {
            return com.zalsabex.askdr.common.pay.taobao.TBPay.getInstance(activity);
        }
    },
    UNPay {
        @Override
        public APay<?> getPayInstance(Activity activity) {
            return com.zalsabex.askdr.common.pay.union.UNPay.getInstance(activity);
        }
    };

    public abstract APay<?> getPayInstance(Activity activity);
}
