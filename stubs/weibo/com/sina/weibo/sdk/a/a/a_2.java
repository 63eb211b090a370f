// Stand-in for the Sina Weibo SDK, which is not served here: SsoHandler under the scrambled name
// (com.sina.weibo.sdk.a.a.a_2; a(listener) = authorize, a(requestCode, resultCode, data) =
// authorizeCallBack) that the older settings screen uses. The stand-in never signs in: authorize
// answers with a cancel.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.c;

public class a_2 {

    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
    }

    public void a(c listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
