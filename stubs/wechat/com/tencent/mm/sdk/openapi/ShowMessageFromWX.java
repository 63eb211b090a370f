// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// WeChat's request that the app show a message (older layout).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.constants.ConstantsAPI;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }
    }
}
