// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// receives WeChat's requests and answers. The app implements it against both layouts of the SDK
// (modelbase and the older openapi types), so both pairs of methods are here; the modelbase ones
// hand an older-layout object on to the older-layout method.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    default void onReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
        if (req instanceof BaseReq) {
            onReq((BaseReq) req);
        }
    }

    default void onResp(com.tencent.mm.sdk.modelbase.BaseResp resp) {
        if (resp instanceof BaseResp) {
            onResp((BaseResp) resp);
        }
    }

    default void onReq(BaseReq req) {
    }

    default void onResp(BaseResp resp) {
    }
}
