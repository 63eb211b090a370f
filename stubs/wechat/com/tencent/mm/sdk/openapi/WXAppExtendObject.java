// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// app-defined data that WeChat can hand back to the app (older layout).
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
    public String filePath;
}
