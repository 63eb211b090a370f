// Stand-in for Crosswalk (org.xwalk.core), which is not served here: page loading of an XWalkView.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
