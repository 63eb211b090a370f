// Stand-in for the Tencent QQ Connect SDK, which is not served here: Tencent under the
// scrambled name (com.tencent.tauth.c) that the older screens use. It hands every call on to the
// Tencent stand-in: a(appId, context) = createInstance, a(activity, params, l) = shareToQQ,
// b(...) = shareToQzone, a() = isSessionValid, c() = getQQToken, a(token, expires) =
// setAccessToken, a(openId) = setOpenId, a(activity) = logout, a(activity, scope, l) = login,
// a(intent, l) = handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class c {

    private final Tencent tencent;

    private c(Tencent tencent) {
        this.tencent = tencent;
    }

    public static c a(String appId, Context context) {
        return new c(Tencent.createInstance(appId, context));
    }

    public void a(Activity activity, android.os.Bundle params, b_2 listener) {
        tencent.shareToQQ(activity, params, wrap(listener));
    }

    public void b(Activity activity, android.os.Bundle params, b_2 listener) {
        tencent.shareToQzone(activity, params, wrap(listener));
    }

    public boolean a() {
        return tencent.isSessionValid();
    }

    public QQToken c() {
        return tencent.getQQToken();
    }

    public void a(String accessToken, String expiresInSeconds) {
        tencent.setAccessToken(accessToken, expiresInSeconds);
    }

    public void a(String openId) {
        tencent.setOpenId(openId);
    }

    public void a(Activity activity) {
        tencent.logout(activity);
    }

    public void a(Activity activity, String scope, b_2 listener) {
        tencent.login(activity, scope, wrap(listener));
    }

    public static boolean a(Intent data, b_2 listener) {
        return Tencent.handleResultData(data, wrap(listener));
    }

    static IUiListener wrap(final b_2 listener) {
        if (listener == null) {
            return null;
        }
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onComplete(response);
            }

            @Override
            public void onError(UiError e) {
                listener.onError(new d(e.errorCode, e.errorMessage, e.errorDetail));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }
}
