// Stand-in for the Tencent QQ Connect SDK, which is not served here: IUiListener under the
// scrambled name (com.tencent.tauth.b_2) that the older screens use.
package com.tencent.tauth;

public interface b_2 {

    void onComplete(Object response);

    void onError(d e);

    void onCancel();
}
