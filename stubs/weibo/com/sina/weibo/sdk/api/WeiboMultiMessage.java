// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here: a post made of
// text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
