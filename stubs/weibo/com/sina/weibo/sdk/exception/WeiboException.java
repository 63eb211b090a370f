// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here: a failed Weibo
// call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }
}
