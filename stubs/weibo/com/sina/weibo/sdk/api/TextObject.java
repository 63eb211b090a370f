// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which is not served here: the text of a
// Weibo post. The older share dialog writes the text under its scrambled field name g.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    /** The older callers' name for text. */
    public String g;

    /** The text, whichever of the two names it was written under. */
    public String getText() {
        return text != null ? text : g;
    }
}
