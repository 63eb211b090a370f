// Stand-in for the Tencent QQ Connect SDK (com.tencent.connect), which is not served here: the
// user info of a QQ session, which the older settings screen asks for. Without a QQ session (the
// stand-in never signs in) it answers with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * getUserInfo always ends in onError; the QQ SDK fetches the profile and calls onComplete.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in", "no QQ session"));
        } else {
            listener.onError(new UiError(-1, "unavailable", "QQ user info is not served here"));
        }
    }
}
