// Stand-in for the Sina Weibo SDK, which is not served here: BaseResponse under the scrambled name
// (com.sina.weibo.sdk.api.a.c; b = errCode, c = errMsg) that the older share dialog uses.
package com.sina.weibo.sdk.api.a;

public class c {

    public int b;
    public String c;
}
