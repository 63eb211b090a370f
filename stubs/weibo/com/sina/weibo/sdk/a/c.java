// Stand-in for the Sina Weibo SDK, which is not served here: WeiboAuthListener under the scrambled
// name (com.sina.weibo.sdk.a.c) that the older screens use.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {

    void onComplete(Bundle values);

    void onWeiboException(com.sina.weibo.sdk.b.c e);

    void onCancel();
}
