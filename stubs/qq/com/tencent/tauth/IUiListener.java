// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth), which is not served here:
// the listener of a QQ share or sign-in.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
