// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here: the request
// that posts a message to Weibo.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    public String transaction;
    public WeiboMultiMessage multiMessage;
}
