// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here: the text of a
// Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
