// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// a web page link of the SDK's older layout.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
