// Stand-in for the Tencent QQ Connect SDK, which is not served here: UiError under the
// scrambled name (com.tencent.tauth.d) that the older screens use.
package com.tencent.tauth;

public class d extends UiError {

    public d(int errorCode, String errorMessage, String errorDetail) {
        super(errorCode, errorMessage, errorDetail);
    }
}
