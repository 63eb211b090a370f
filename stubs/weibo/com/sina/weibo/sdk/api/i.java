// Stand-in for the Sina Weibo SDK, which is not served here: WeiboMultiMessage under the scrambled
// name (com.sina.weibo.sdk.api.i; a = textObject, b = imageObject) that the older share dialog uses.
package com.sina.weibo.sdk.api;

public class i {

    public TextObject a;
    public ImageObject b;
}
