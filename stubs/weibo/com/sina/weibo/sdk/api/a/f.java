// Stand-in for the Sina Weibo SDK, which is not served here: IWeiboHandler.Response under the
// scrambled name (com.sina.weibo.sdk.api.a.f) that the older share dialog uses.
package com.sina.weibo.sdk.api.a;

public interface f {

    void onResponse(c baseResponse);
}
