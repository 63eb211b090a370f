/*
 * Stores each received string as the share content of the ShareBean given at construction,
 * replacing any earlier content.
 */
package com.zalsabex.askdr.base;

import android.webkit.ValueCallback;

import com.zalsabex.askdr.bean.base.ShareBean;

public class CustomValueCallback implements ValueCallback<String> {

    private ShareBean shareBean;

    public CustomValueCallback(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public void onReceiveValue(String value) {
        shareBean.setShareContent(value);
    }
}
