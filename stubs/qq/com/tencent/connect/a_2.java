// Stand-in for the Tencent QQ Connect SDK, which is not served here: UserInfo under the
// scrambled name (com.tencent.connect.a_2, a(listener) = getUserInfo) that the older settings
// screen uses. Without a QQ session (the stand-in never signs in) it answers with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

public class a_2 {

    private final QQToken token;

    public a_2(Context context, QQToken token) {
        this.token = token;
    }

    public void a(b_2 listener) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new d(-1, "not signed in", "no QQ session"));
        } else {
            listener.onError(new d(-1, "unavailable", "QQ user info is not served here"));
        }
    }
}
