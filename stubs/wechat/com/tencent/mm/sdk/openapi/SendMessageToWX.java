// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// the share request of the SDK's older layout, and the answer to any share.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.constants.ConstantsAPI;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
