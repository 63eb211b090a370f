// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here: the Weibo sign-in
// that the older settings screen uses. The stand-in never signs in: authorize answers with a
// cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Does nothing here, while the Weibo SDK feeds this activity result back into its sign-in.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
