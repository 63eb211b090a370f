// Stand-in for Crosswalk (org.xwalk.core), which is not served here: page dialogs of an XWalkView.
// Returning false from onJsAlert leaves the alert to android.webkit.WebView.
package org.xwalk.core;

public class XWalkUIClient {

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }
}
