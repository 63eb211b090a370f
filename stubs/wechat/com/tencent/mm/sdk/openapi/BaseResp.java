// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// answer base of the SDK's older layout (everything under openapi), as the older screens import it.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp extends com.tencent.mm.sdk.modelbase.BaseResp {
}
