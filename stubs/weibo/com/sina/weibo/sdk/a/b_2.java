// Stand-in for the Sina Weibo SDK, which is not served here: Oauth2AccessToken under the scrambled
// name (com.sina.weibo.sdk.a.b_2; a(bundle) = parseAccessToken, c() = getToken, d() =
// getExpiresTime) that the older screens use.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class b_2 extends Oauth2AccessToken {

    public static b_2 a(Bundle bundle) {
        Oauth2AccessToken parsed = Oauth2AccessToken.parseAccessToken(bundle);
        if (parsed == null) {
            return null;
        }
        b_2 token = new b_2();
        token.setUid(parsed.getUid());
        token.setToken(parsed.getToken());
        token.setRefreshToken(parsed.getRefreshToken());
        token.setExpiresTime(parsed.getExpiresTime());
        return token;
    }

    public String c() {
        return getToken();
    }

    public long d() {
        return getExpiresTime();
    }
}
