// Stand-in for the Sina Weibo SDK, which is not served here: SendMultiMessageToWeiboRequest under
// the scrambled name (com.sina.weibo.sdk.api.a.j; a = transaction, c = multiMessage) that the older
// share dialog uses.
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.i;

public class j {

    public String a;
    public i c;
}
