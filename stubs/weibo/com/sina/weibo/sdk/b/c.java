// Stand-in for the Sina Weibo SDK, which is not served here: WeiboException under the scrambled
// name (com.sina.weibo.sdk.b.c) that the older screens use.
package com.sina.weibo.sdk.b;

import com.sina.weibo.sdk.exception.WeiboException;

public class c extends WeiboException {

    public c(String message) {
        super(message);
    }
}
