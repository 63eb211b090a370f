// Stand-in for Crosswalk (org.xwalk.core), which is not served here: the answer to a JavaScript
// alert or confirm, handed on to android.webkit.JsResult.
package org.xwalk.core;

import android.webkit.JsResult;

public class XWalkJavascriptResult {

    private final JsResult result;

    XWalkJavascriptResult(JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
