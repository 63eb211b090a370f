// Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not served here:
// base of every request that the app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}
