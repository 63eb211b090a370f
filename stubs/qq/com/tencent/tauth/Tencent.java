// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth), which is not served here.
// Shares are kept (a test reads them with getSharedForTest) and reported as done; sign-in is
// always cancelled, so there is never a QQ session unless a token is set by hand.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** Key added to each kept share: "qq" or "qzone". */
    public static final String KEY_SHARE_TARGET = "standin_share_target";

    private static final List<Bundle> shared = new ArrayList<Bundle>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /**
     * This stub cancels at once, while the SDK opens QQ for the user to authorize, and the
     * listener answers only after that.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** Hands a sign-in result on to the listener; the stand-in never signs in, so it is a cancel. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    /** Test hook: the shares made so far, oldest first. */
    public static synchronized List<Bundle> getSharedForTest() {
        return new ArrayList<Bundle>(shared);
    }

    /** Test hook: forgets the kept shares. */
    public static synchronized void clearForTest() {
        shared.clear();
    }

    private static void share(String target, Bundle params, IUiListener listener) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        copy.putString(KEY_SHARE_TARGET, target);
        synchronized (Tencent.class) {
            shared.add(copy);
        }
        if (listener != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
            } catch (JSONException e) {
                // cannot happen for an int value
            }
            listener.onComplete(response);
        }
    }
}
