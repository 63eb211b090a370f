// Stand-in for the Sina Weibo SDK, which is not served here: AuthInfo under the scrambled name
// (com.sina.weibo.sdk.a.a_2) that the older screens use.
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class a_2 extends AuthInfo {

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        super(context, appKey, redirectUrl, scope);
    }
}
