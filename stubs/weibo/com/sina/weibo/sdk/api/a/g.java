// Stand-in for the Sina Weibo SDK, which is not served here: IWeiboShareAPI under the scrambled
// name (com.sina.weibo.sdk.api.a.g) that the older share dialog uses: a(intent, handler) =
// handleWeiboResponse, a() = isWeiboAppSupportAPI, b() = isWeiboAppInstalled, c() = registerApp,
// a(activity, request[, authInfo, token, listener]) = sendRequest.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public interface g {

    boolean a(Intent intent, f handler);

    boolean a();

    boolean b();

    boolean c();

    boolean a(Activity activity, j request);

    boolean a(Activity activity, j request, com.sina.weibo.sdk.a.a_2 authInfo, String token,
            com.sina.weibo.sdk.a.c listener);
}
